package com.edu.logistics.model;

import java.util.List;

public class NearDriver {

    private ContentEntity content;
    private String title;
    private String state;
    /**
     * code and state are strings, and nothing here maps them to meanings.
     */
    private String code;
    private String msg;
    /**
     * success is a primitive boolean, so a value that was never set reads as false, the same as an
     * explicit failure.
     */
    private boolean success;
    private String url;

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null until setContent is called, so a chained call such as getContent().getResult()
     * needs a null check.
     */
    public ContentEntity getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Has the same paging shape as NearCar's ContentEntity but is a separate class, so neither can
     * be assigned to the other, and a change to one is not reflected in the other.
     */
    public static class ContentEntity {

        /**
         * Values are stored as given; for example, setting pageNo to 2 does not update
         * currentPageNo, start or hasPreviousPage.
         */
        private int currentPageNo;
        private boolean hasNextPage;
        private boolean hasPreviousPage;
        private int pageNo;
        private int pageSize;
        private int start;
        private int totalCount;
        private int totalPageCount;
        /**
         * Stays null until setResult runs; getResult then returns that same list reference.
         */
        private List<ResultEntity> result;

        public void setResult(List<ResultEntity> result) {
            this.result = result;
        }

        public void setTotalPageCount(int totalPageCount) {
            this.totalPageCount = totalPageCount;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setHasPreviousPage(boolean hasPreviousPage) {
            this.hasPreviousPage = hasPreviousPage;
        }

        public void setCurrentPageNo(int currentPageNo) {
            this.currentPageNo = currentPageNo;
        }

        public List<ResultEntity> getResult() {
            return result;
        }

        public int getTotalPageCount() {
            return totalPageCount;
        }

        /**
         * Reports only the stored flag; it does not compare pageNo with totalPageCount.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getStart() {
            return start;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public boolean isHasPreviousPage() {
            return hasPreviousPage;
        }

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        /**
         * Differs from NearCar's ResultEntity in two ways: driverId, isOnline, isSpiec and seat
         * are ints here, and it adds fromAddr and toAddr.
         */
        public static class ResultEntity {

            private String capacity;
            private String carName;
            private String carNumber;
            /**
             * As an int, driverId reads 0 when unset, which cannot be told apart from an id of 0.
             */
            private int driverId;
            private String driverName;
            private String fromAddr;
            /**
             * isOnline and isSpiec are int codes with no constants defined here, and a missing
             * value reads as 0.
             */
            private int isOnline;
            private int isSpiec;
            private String mobile;
            private int seat;
            private String toAddr;
            /**
             * weight and capacity stay text even though seat is numeric, so any comparison of
             * weights needs parsing.
             */
            private String weight;
            private String memo;
            private String catalog;
            /**
             * A single string; any breakdown of fees must be parsed by the caller.
             */
            private String feeItemizations;
            private String driverImage;
            /**
             * The position is two primitive doubles, so an unset position reads as 0.0, 0.0.
             */
            private double lon;
            private double lat;

            /**
             * The fromAddr and toAddr accessors exist only in this row class, not in NearCar's
             * rows.
             */
            public String getFromAddr() {
                return fromAddr;
            }

            public void setFromAddr(String fromAddr) {
                this.fromAddr = fromAddr;
            }

            public String getToAddr() {
                return toAddr;
            }

            public void setToAddr(String toAddr) {
                this.toAddr = toAddr;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public void setCatalog(String catalog) {
                this.catalog = catalog;
            }

            public void setIsOnline(int isOnline) {
                this.isOnline = isOnline;
            }

            public void setSeat(int seat) {
                this.seat = seat;
            }

            public void setCarNumber(String carNumber) {
                this.carNumber = carNumber;
            }

            public void setDriverId(int driverId) {
                this.driverId = driverId;
            }

            public void setCarName(String carName) {
                this.carName = carName;
            }

            public void setFeeItemizations(String feeItemizations) {
                this.feeItemizations = feeItemizations;
            }

            public void setCapacity(String capacity) {
                this.capacity = capacity;
            }

            public void setDriverImage(String driverImage) {
                this.driverImage = driverImage;
            }

            public void setIsSpiec(int isSpiec) {
                this.isSpiec = isSpiec;
            }

            public void setDriverName(String driverName) {
                this.driverName = driverName;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public double getLon() {
                return lon;
            }

            public String getWeight() {
                return weight;
            }

            public String getMemo() {
                return memo;
            }

            public String getCatalog() {
                return catalog;
            }

            /**
             * Returns the raw int, and callers decide which values mean online.
             */
            public int getIsOnline() {
                return isOnline;
            }

            public int getSeat() {
                return seat;
            }

            public String getCarNumber() {
                return carNumber;
            }

            public int getDriverId() {
                return driverId;
            }

            public String getCarName() {
                return carName;
            }

            public String getFeeItemizations() {
                return feeItemizations;
            }

            public String getCapacity() {
                return capacity;
            }

            public String getDriverImage() {
                return driverImage;
            }

            public int getIsSpiec() {
                return isSpiec;
            }

            public String getDriverName() {
                return driverName;
            }

            public double getLat() {
                return lat;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}

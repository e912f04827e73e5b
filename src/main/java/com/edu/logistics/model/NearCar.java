package com.edu.logistics.model;

import java.util.List;

public class NearCar extends Result {

    /**
     * A single page object, unlike MyGoodsOrder, whose content is a list.
     */
    private ContentEntity content;
    private String url;

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ContentEntity getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Static nested. The paging values are stored as set, and nothing here derives hasNextPage,
     * hasPreviousPage or totalPageCount from pageNo, pageSize and totalCount. They therefore agree
     * only if whoever sets them keeps them consistent.
     */
    public static class ContentEntity {

        /**
         * currentPageNo and pageNo are separate fields, and start is stored rather than computed,
         * so updating one of them leaves the others unchanged.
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
         * Stays null until setResult runs, so a page with no rows may hold either null or an empty
         * list; callers should check for both.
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
         * Boolean getters put the is prefix on the full field name, which gives isHasNextPage and
         * isHasPreviousPage.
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
         * The status-like fields isOnline, isSpiec and seat are strings here, while NearDriver's
         * ResultEntity holds them as ints, so code that handles both row types needs conversion.
         */
        public static class ResultEntity {

            private String capacity;
            private String carName;
            private String carNumber;
            private String catalog;
            /**
             * driverId is a String here but an int in NearDriver's rows.
             */
            private String driverId;
            private String driverName;
            private String feeItemizations;
            private String isOnline;
            private String isSpiec;
            /**
             * lat and lon are primitive doubles, so a row without a position reads as 0.0, 0.0.
             */
            private double lat;
            private String mobile;
            private double lon;
            /**
             * weight and capacity are text, and feeItemizations is one string with no structure
             * defined here, so callers must parse all three themselves.
             */
            private String weight;
            private String memo;
            private String seat;
            private String driverImage;
            public String getDriverImage() {
                return driverImage;
            }

            public void setDriverImage(String driverImage) {
                this.driverImage = driverImage;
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

            public void setIsOnline(String isOnline) {
                this.isOnline = isOnline;
            }

            public void setSeat(String seat) {
                this.seat = seat;
            }

            public void setCarNumber(String carNumber) {
                this.carNumber = carNumber;
            }

            public void setDriverId(String driverId) {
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

            public void setIsSpiec(String isSpiec) {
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

            public String getIsOnline() {
                return isOnline;
            }

            public String getSeat() {
                return seat;
            }

            public String getCarNumber() {
                return carNumber;
            }

            public String getDriverId() {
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

            public String getIsSpiec() {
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

package com.edu.logistics.model;

import java.util.List;

public class NationalLineData {
    public String msg;
    public boolean success;
    public Data content;
    public class Data{
        public List<NationalLineDataResult> result;
        /**
         * Inner, not static. The times and minAmount are strings, so any numeric use needs
         * parsing.
         */
        public class NationalLineDataResult{
            public int carryId;
            public String carryName;
            public String internalLine;
            public String telephone;
            public String minTime;
            public String maxTime;
            public String minAmount;
        }

        public int pageNo;
        public int pageSize;
        public boolean hasNextPage;
        public int totalCount;
        public int totalPageCount;
    }

}

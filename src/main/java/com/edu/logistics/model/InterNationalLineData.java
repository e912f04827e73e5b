package com.edu.logistics.model;

import java.util.List;

/**
 * Fully qualified because inside Data the simple name Result means the nested Data.Result.
 */
public class InterNationalLineData extends com.edu.logistics.model.Result {
    public Data content;

    /**
     * Inner, not static: code that creates a Data or a Data.Result needs an enclosing instance,
     * for example outer.new Data().
     */
    public class Data {
        public List<Result> result;

        public int totalCount;

        public class Result {

            public int CARRY_ID;
            public String CARRY_NAME;
            public String LINE_CODE;
            public String TELEPHONE;
            public String EXPORTLINE;
            public String MEMO;
            public String TO_AREA_COUNTRY;
            public String TO_BIGAREA_NAME;
            public double MAX_TIME;
            public double MIN_TIME;
            public double MAX_HEA;
            public double HEAVY_PRICE;
            public double MHEAVY_PRICE;
            /**
             * Times and price appear both as numbers and as ready-made strings, and nothing here
             * keeps the two in step.
             */
            public String MAX_TIME_str;
            public String MIN_TIME_str;
            public String price_str;
            public double CONTI_MHEAVY_PRICE;
            public double CONTI_CONFINUM;
        }
    }
}

/*
 * Models the express-company search reply as ResponseResult's fields plus an rslt array of company
 * entries, each holding string ids, name, address and parent id. Gson fills the objects by
 * matching JSON keys to field names, so the snake_case names must stay spelled as they are.
 * Numeric JSON values such as express_company_id 1 arrive in these String fields as "1". main runs
 * that parse on a sample reply.
 */
package com.edu.logistics.model;

import com.google.gson.Gson;

public class SearchExpressCompanysResponse extends ResponseResult {
    /**
     * Null until set or parsed, and stays null when the JSON has no rslt key.
     */
    private ExpressCompanysEntity[] rslt;

    public ExpressCompanysEntity[] getRslt() {
        return rslt;
    }

    public void setRslt(ExpressCompanysEntity[] rslt) {
        this.rslt = rslt;
    }

    /**
     * One company entry whose field names mirror the JSON keys; the sample in main has no
     * company_truename, so that field stays null after parsing it.
     */
    public static class ExpressCompanysEntity{

        /**
         * address : usa
         * company_name : yunda
         * express_company_id : 1
         * parent_id : 0
         */
        String company_truename;
        String address;
        String company_name;
        String express_company_id;
        String parent_id;

        public String getCompany_truename() {
            return company_truename;
        }

        public void setCompany_truename(String company_truename) {
            this.company_truename = company_truename;
        }

        public String getExpress_company_id() {
            return express_company_id;
        }

        public void setExpress_company_id(String express_company_id) {
            this.express_company_id = express_company_id;

        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }


        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }
    }

    /**
     * Parses a fixed sample reply and discards the object, so a run only shows whether Gson can
     * map this shape without throwing.
     */
    public static void main(String[] args){
        String jsonString ="{\"searchExpressCompanysParam\":{\"actionType\":null,\"page\":0,\"pagesize\":100,\"keyword\":\"\"},\"code\":0,\"requestName\":\"/kdwl/api/anon/searchexpresscompanys.do\",\"rslt\":[{\"express_company_id\":1,\"address\":\"usa\",\"company_name\":\"yunda\",\"parent_id\":0},{\"express_company_id\":2,\"address\":\"usa2\",\"company_name\":\"willgo2\",\"parent_id\":1},{\"express_company_id\":3,\"address\":\"usa3\",\"company_name\":\"willgo3\",\"parent_id\":1}]}";

        Gson gson = new Gson();
        gson.fromJson(jsonString, SearchExpressCompanysResponse.class);
    }
}

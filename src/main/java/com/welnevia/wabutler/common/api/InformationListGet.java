/*
 * Describes the request for a page of information items. It is sent by POST with a user, a
 * category, a page size, a last-seen value and sort settings. The result is read back into a
 * Response holding a code, a message, an item list, a sort field and a row count. The Request
 * builds the form body from its fields and names Response as the type for its alias.
 */
package com.welnevia.wabutler.common.api;

import com.welnevia.wabutler.common.attr.InformationItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationListGet extends HttpParam {
    /**
     * Passes "POST", so HttpRest sends the fields as a URL-encoded form through httpPost.
     */
    public InformationListGet(String userId, String cateId, String rowNum, String lastestValue, String sortField, String sortRule){
        super("information/sendInformationList.json", new Request(userId,cateId,rowNum,lastestValue,sortField,sortRule), new Response(), "POST");
    }

    /** The older form, without a category: cate_id goes as "". */
    public InformationListGet(String userId, String rowNum, String lastestValue, String sortField, String sortRule){
        this(userId, "", rowNum, lastestValue, sortField, sortRule);
    }

    public static class Request extends HttpParam.Request{
        private String user_id;
        private String row_num;
        private String lastest_value;
        private String sort_field;
        private String sort_rule;
        private String cate_id;

        public Request(String user_id,String cate_id,String row_num, String lastest_value,String sort_field, String sort_rule){
            this.user_id=user_id;
            this.row_num=row_num;
            this.lastest_value=lastest_value;
            this.sort_field=sort_field;
            this.sort_rule=sort_rule;
            this.cate_id=cate_id;
        }
        @Override
        public Map<String, String> getRequestBody() {
            // All six keys are always put, even when a value is null, so a null value reaches the
            // form encoder unchanged.
            Map<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("user_id",user_id);
            nameValuePairs.put("row_num",row_num);
            nameValuePairs.put("lastest_value",lastest_value);
            nameValuePairs.put("sort_field",sort_field);
            nameValuePairs.put("sort_rule",sort_rule);
            nameValuePairs.put("cate_id",cate_id);

            return nameValuePairs;
        }

        @Override
        public Alias getAlias() {
            // The alias ties the result name "sendInformationList_result" to Response, and
            // HttpRest passes it to setResponse together with the body text.
            return new Alias("sendInformationList_result", Response.class);
        }
    }

    /**
     * Fields are filled through the setters. setCode and setMsg override the parent's setters and
     * store into this class's own fields, which the getters here return.
     */
    public static class Response extends HttpParam.Response{
        private int code;
        private String msg;
        private List<InformationItem> data;
        private String sort_field;
        private int row_num;

        public String getSort_field() {
            return sort_field;
        }

        public void setSort_field(String sort_field) {
            this.sort_field = sort_field;
        }

        @Override
        public void setCode(int code) {
            this.code=code;

        }

        public int getCode(){
            return code;
        }

        @Override
        public void setMsg(String msg) {
            this.msg=msg;

        }

        public String getMsg(){
            return msg;
        }

        public List<InformationItem> getData() {
            return data;
        }

        public void setData(List<InformationItem> data) {
            this.data = data;
        }

        public int getRow_num() {
            return row_num;
        }

        public void setRow_num(int row_num) {
            this.row_num = row_num;
        }
    }
}

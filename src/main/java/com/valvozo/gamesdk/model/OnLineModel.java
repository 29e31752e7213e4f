/*
 * Extends the key/value pair with an array of order reports and a real-name status block. Both
 * nested classes are static beans that hold only fields with plain getters and setters, and their
 * snake_case names are kept as they stand.
 */
package com.valvozo.gamesdk.model;

public class OnLineModel extends KVModel {
    
    /**
     * Null until set, so callers that iterate it must check for null; an empty array is distinct
     * from no array.
     */
    private OrderReport[] order_report;
    private RealnameBean realname;
    
    public OrderReport[] getOrder_report() {
        return order_report;
    }

    public RealnameBean getRealname() {
        return realname;
    }

    public void setOrder_report(OrderReport[] order_report) {
        this.order_report = order_report;
    }

    public void setRealname(RealnameBean realname) {
        this.realname = realname;
    }

    public static class RealnameBean{
        private String msg;
        /**
         * Stays 0 unless setStatus is called.
         */
        private int status = 0;

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
    
    public static class OrderReport{
        private String cp_game_sn;
        private String id;
        /**
         * The amount is held as a string, so any numeric parsing is left to whoever reads it.
         */
        private String pay_money;
        private String user_id;

        public String getCp_game_sn() {
            return cp_game_sn;
        }

        public String getId() {
            return id;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setCp_game_sn(String cp_game_sn) {
            this.cp_game_sn = cp_game_sn;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPay_money(String pay_money) {
            this.pay_money = pay_money;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
    
}

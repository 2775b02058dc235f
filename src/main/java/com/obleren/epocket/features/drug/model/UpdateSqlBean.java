package com.obleren.epocket.features.drug.model;

/**
 * One statement of the offline drug database sync: SQL text and its bound arguments.
 */
public class UpdateSqlBean {

    private String sql;
    private Object[] args;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }
}

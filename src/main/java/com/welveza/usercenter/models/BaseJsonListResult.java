package com.welveza.usercenter.models;

import java.util.List;

/**
 * Paged list in the data of a dictionary response: {"total":n,"list":[...]}.
 */
public class BaseJsonListResult<T> {

    private int total;
    private List<T> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}

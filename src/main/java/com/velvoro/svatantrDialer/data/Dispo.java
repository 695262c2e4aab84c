package com.velvoro.svatantrDialer.data;

/**
 * One disposition as the server's getdispos gives it: its name and the result code stored as the
 * lead's status.
 */
public class Dispo {
    private String dispo;
    private Integer status;

    public Dispo(String dispo, Integer status) {
        this.dispo = dispo;
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The name, as the disposition lists show it.
     */
    @Override
    public String toString() {
        return dispo;
    }
}

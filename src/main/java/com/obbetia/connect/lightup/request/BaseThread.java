/*
 * Thread base that adds an abstract cancel request and a cancelled-state query.
 */
package com.obbetia.connect.lightup.request;

public abstract  class BaseThread extends Thread {

    public abstract void cancel();
    public abstract boolean isCancel();
}

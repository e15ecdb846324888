package com.obbetia.connect.lightup.utils.rxbus;

/**
 * An event on RxBus: the payload with the tag it was sent under.
 */
public class RxBusObject {

    private final String tag;
    private final Object obj;

    public RxBusObject(String tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public String getTag() {
        return tag;
    }

    public Object getObj() {
        return obj;
    }
}

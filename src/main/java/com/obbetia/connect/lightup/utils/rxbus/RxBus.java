/*
 * Provides one shared publish/subscribe channel for the whole process. send wraps each payload and
 * its tag in an RxBusObject and pushes it into a single subject. toObservable returns a stream
 * that keeps only items whose tag equals the requested tag and whose payload is an instance of the
 * requested class, then unwraps the payload. Because the subject is a PublishSubject, a subscriber
 * sees only items sent after it subscribed.
 */
package com.obbetia.connect.lightup.utils.rxbus;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Simple EventBus RxJava implementation 使用 RxJava 实现类似 EventBus 的功能
 */
public class RxBus {

    /**
     * Wrapped in a SerializedSubject so that onNext calls made from different threads are
     * delivered one at a time.
     */
    private final Subject<Object, Object> _bus = new SerializedSubject<>(PublishSubject.create());

    private static final RxBus instance = new RxBus();

    private RxBus() {
    }

    public void send(Object o, String tag) {
        _bus.onNext(new RxBusObject(tag, o));
    }

    public <T> Observable<T> toObservable(final Class<T> tClass, final String tag) {
        Observable<RxBusObject> map = _bus
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        if (o instanceof RxBusObject) {
                            RxBusObject busObject = (RxBusObject) o;
                            // A null tag never matches, so a subscription made with a null tag
                            // receives nothing.
                            return tClass.isInstance(busObject.getObj()) && tag != null && tag.equals(busObject.getTag());
                        } else {
                            return false;
                        }
                    }
                })
                .map(new Func1<Object, RxBusObject>() {
                    @Override
                    public RxBusObject call(Object o) {
                        return (RxBusObject) o;
                    }
                });
        return (Observable<T>) map.map(new Func1<RxBusObject, Object>() {
            @Override
            public Object call(RxBusObject rxBusObject) {
                return rxBusObject.getObj();
            }
        });
    }

    public static RxBus getDefault() {
        return instance;
    }
}

package com.obbetia.connect.lightup.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * The start command's runner: Robolectric's, with the app's own classes instrumented so that the
 * wall clock they read (System.currentTimeMillis() and Calendar.getInstance()) is the phone's
 * clock, the one that "wait" moves and alarms go off by, as on a phone.
 */
public class HostRunner extends RobolectricTestRunner {
    private static final String APP = "com.obbetia.connect.lightup";

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Robolectric's own interceptors already point System.currentTimeMillis() there.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage(APP)
                .doNotInstrumentPackage(APP + ".host")
                .doNotInstrumentPackage(APP + ".lamps")
                .build();
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new CalendarInterceptor());
        return interceptors;
    }

    /**
     * Calendar.getInstance() in the app's classes, set to the phone's clock. Robolectric makes
     * its own instance inside the app's sandbox, so ShadowSystem here is the sandbox's.
     */
    public static class CalendarInterceptor extends Interceptor {
        public CalendarInterceptor() {
            super(new MethodRef(Calendar.class, "getInstance"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // The app only calls the form without arguments.
            return (theClass, value, params) -> now(Calendar.getInstance());
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            return MethodHandles.filterReturnValue(lookup.findStatic(Calendar.class, methodName, type),
                    lookup.findStatic(CalendarInterceptor.class, "now", MethodType.methodType(Calendar.class, Calendar.class)));
        }

        public static Calendar now(Calendar calendar) {
            calendar.setTimeInMillis(ShadowSystem.currentTimeMillis());
            return calendar;
        }
    }
}

package com.obbetia.connect.lightup.host;

import android.app.Application;

import com.obbetia.connect.lightup.lamps.Lamp;
import com.obbetia.connect.lightup.lamps.Lamps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;

/**
 * What surrounds the phone when the app starts under the host: the stand-in lamps in range, and
 * the phone's music library (a few short songs in two albums).
 */
final class HostWorld {
    private HostWorld() {
    }

    static void setUp(Application app) {
        Lamps.putInRange(app);
        try {
            PhoneMusic.addSong(app, "Morning Dew", "Field Notes", "Dawn", 12);
            PhoneMusic.addSong(app, "Birdsong", "Field Notes", "Dawn", 9);
            PhoneMusic.addSong(app, "Slow Tide", "Harbour", "Shoreline", 15);
            PhoneMusic.addSong(app, "Low Clouds", "Harbour", "Shoreline", 20);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * What a person does to a lamp itself: "NAME dropLink", "NAME shutDown", "NAME endTimer 1", any
     * public method of the lamp that takes whole numbers.
     */
    static void lamp(String words) throws ReflectiveOperationException {
        String[] parts = words.trim().split("\\s+");
        Lamp lamp = Lamps.named(parts[0]);
        if (lamp == null) {
            throw new IllegalArgumentException("no lamp named " + parts[0]);
        }
        Object[] args = new Object[parts.length - 2];
        for (int i = 0; i < args.length; i++) {
            args[i] = Integer.parseInt(parts[i + 2]);
        }
        for (Method method : lamp.getClass().getMethods()) {
            if (method.getName().equals(parts[1]) && method.getParameterCount() == args.length) {
                method.invoke(lamp, args);
                return;
            }
        }
        throw new IllegalArgumentException("a lamp cannot " + parts[1]);
    }
}

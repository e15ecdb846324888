package com.obbetia.connect.lightup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen of the app, with the bundle as extras. From a context that is no activity the
 * screen starts in a new task; only an activity can wait for a result.
 */
public class IntentUtils {

    public static void launcher(Context context, Class<?> cls) {
        launcher(context, cls, null);
    }

    public static void launcher(Context context, Class<?> cls, Bundle bundle) {
        context.startActivity(createIntent(context, cls, bundle));
    }

    public static void launcher(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = createIntent(context, cls, bundle);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    private static Intent createIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}

package com.obbetia.connect.lightup;

/**
 * Has no members, so nothing here depends on its contents.
 */
public final /* synthetic */ class ApplicationContext$$ExternalSyntheticApiModelOutline0 {
}

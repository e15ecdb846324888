/*
 * Subtype of ClassicResponseListener that adds no methods.
 */
package com.inuker.bluetooth.library.connect.classic.listener;

public interface ClassicConnectedListener extends ClassicResponseListener {
}

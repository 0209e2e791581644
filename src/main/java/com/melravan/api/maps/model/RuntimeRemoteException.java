/*
 * Wraps a checked RemoteException as an unchecked exception, keeping its message and cause.
 */
package com.melravan.api.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException remoteException) {
        super(remoteException.getMessage(), remoteException);
    }
}

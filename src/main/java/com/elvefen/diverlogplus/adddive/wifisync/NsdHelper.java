/*
 * Advertises this device and finds peers on the local network over DNS-SD, using the Android
 * NsdManager with the service type "_diverlog._tcp.". A caller either calls registerService to
 * advertise a port, or calls discoverServices; found peers are then resolved one at a time, and
 * each resolved address is handed to the OnServicesFound listener. Lost peers and the end of
 * discovery are reported through servicesStoped. The manager, the context, the listeners and the
 * callback are static fields, so they are shared by every NsdHelper instance, and tearDown stops
 * both registration and discovery.
 */
package com.elvefen.diverlogplus.adddive.wifisync;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.elvefen.diverlogplus.utils.Utilities;

public class NsdHelper {
    public static final String TAG = "NsdHelper";
    public static final String SERVICE_TYPE = "_diverlog._tcp.";
    private static final int SocketServerPORT = 8080;
    /**
     * Starts as the device name and is replaced in onServiceRegistered by the name the manager
     * actually registered, which can differ after a name conflict; onServiceFound compares against
     * it so the device does not list its own service.
     */
    public String mServiceName = Utilities.getDeviceName();
    private static Context mContext;
    /**
     * Static, so each constructor call replaces the manager and context for all instances, and the
     * second constructor also replaces the shared callback.
     */
    private static NsdManager mNsdManager;
    private static NsdManager.ResolveListener mResolveListener;
    private static NsdManager.DiscoveryListener mDiscoveryListener;
    private static NsdManager.RegistrationListener mRegistrationListener;
    NsdServiceInfo resolvedServiceInfo;
    private static OnServicesFound mServicesListener;

    public interface OnServicesFound {
        void servicesReceived(NsdServiceInfo nsdService);

        void servicesStoped(boolean isDiscoveryStoped, NsdServiceInfo nsdService);
    }

    public NsdHelper(Context c) {
        mContext = c;
        mNsdManager = (NsdManager) c.getSystemService(Context.NSD_SERVICE);
    }

    public NsdHelper(Context c, OnServicesFound listener) {
        mContext = c;
        mNsdManager = (NsdManager) c.getSystemService(Context.NSD_SERVICE);
        this.mServicesListener = listener;
    }

    /**
     * Creates a fresh resolve listener for every request and passes the resolved info, with host
     * and port filled in, to servicesReceived.
     */
    private void startResolveService(NsdServiceInfo info){
        mResolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {

                // another resolve is still running, try again
                if(errorCode == NsdManager.FAILURE_ALREADY_ACTIVE){
                    // Only FAILURE_ALREADY_ACTIVE leads to a retry, which is issued at once; any
                    // other error code drops the peer without a callback.
                    startResolveService(serviceInfo);
                }
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                resolvedServiceInfo = serviceInfo;
                // mServicesListener is set only by the two-argument constructor, so a helper built
                // with just a Context has no callback here.
                mServicesListener.servicesReceived(resolvedServiceInfo);
            }
        };

        mNsdManager.resolveService(info,mResolveListener);
    }

    /**
     * The listener must exist before discovery starts, so a new one is built on every call.
     */
    public void discoverServices(){
        initializeDiscoveryListener();
        mNsdManager.discoverServices(
                SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    public void initializeDiscoveryListener() {
        mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String regType) {
                Log.d(TAG, "Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                // Both tests must pass: the type must equal SERVICE_TYPE exactly, including the
                // trailing dot, and the name must differ from this device's own advertised name.
                if (service.getServiceType().equals(SERVICE_TYPE) && !service.getServiceName().equals(mServiceName)) {
                    try {
                        startResolveService(service);
                    } catch (Exception e) {
                        System.err.println(service.getServiceName());
                    }
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                mServicesListener.servicesStoped(true, service);
                // This compares object references, so the stored info is cleared only when the
                // lost object is the same instance that was resolved.
                if (resolvedServiceInfo == service) {
                    resolvedServiceInfo = null;
                }
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                mServicesListener.servicesStoped(true, null);
                resolvedServiceInfo = null;
                // The shared fields are cleared only if this listener is still the current one, so
                // a listener created later by discoverServices is not dropped.
                if (mDiscoveryListener == this) {
                    mDiscoveryListener = null;
                    mResolveListener = null;
                }
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // Drops the reference to this listener after a failed start; the manager has
                // already released it.
                if (mDiscoveryListener == this) {
                    mDiscoveryListener = null;
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                if (mDiscoveryListener == this) {
                    mDiscoveryListener = null;
                }
            }
        };
    }

    public void initializeRegistrationListener() {
        // Its only effect is in onServiceRegistered, which stores the registered name; the other
        // three callbacks do nothing.
        mRegistrationListener = new NsdManager.RegistrationListener() {

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                mServiceName = serviceInfo.getServiceName();
                Log.d(TAG, "Service registered: " + serviceInfo.toString());
            }


            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }


            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }
        };
    }

    public void registerService(int port) {
        // Any earlier registration or discovery is stopped first, so the new registration starts
        // from cleared listeners.
        tearDown();
        initializeRegistrationListener();

        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setPort(port);
        serviceInfo.setServiceName(mServiceName);
        serviceInfo.setServiceType(SERVICE_TYPE);

        mNsdManager.registerService(
                serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
    }

    /**
     * Each manager call has its own try block, so if unregistering throws (for example, because
     * that listener was never registered), stopping discovery is still attempted, and the listener
     * fields are then cleared either way.
     */
    public void tearDown() {
        try {
            mNsdManager.unregisterService(mRegistrationListener);
        } catch (Exception e) {
            Log.e(TAG, "Error unregisterService");
        }
        try {
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
        } catch (Exception e) {
            Log.e(TAG, "Error stopServiceDiscovery");
        }
        try {
            mRegistrationListener = null;
            mDiscoveryListener = null;
            mResolveListener = null;
        } catch (Exception e) {
        }

    }
}

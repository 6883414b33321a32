// Stand-in for Google Play services' location-settings check (part of stubs/playservices), joined
// through src/test/resources/robolectric.properties: SettingsClient.checkLocationSettings answers
// from this device's own state. With location and Bluetooth on the task succeeds; otherwise it
// fails with a ResolvableApiException (RESOLUTION_REQUIRED) whose resolution opens the location
// settings. The app's listeners get the answer on the main thread, as from Play services.
package playservices;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SettingsClient.class)
public class ShadowSettingsClient {

    @Implementation
    protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean ble = adapter != null && adapter.isEnabled();
        if (lm.isLocationEnabled() && ble) {
            LocationSettingsResponse response = new LocationSettingsResponse();
            response.setResult(new LocationSettingsResult(Status.RESULT_SUCCESS,
                    new LocationSettingsStates(gps, true, network, true, ble, adapter != null)));
            return Tasks.forResult(response);
        }
        PendingIntent settings = PendingIntent.getActivity(app, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location or Bluetooth is off", settings)));
    }
}

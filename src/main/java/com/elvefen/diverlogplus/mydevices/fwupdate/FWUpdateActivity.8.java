package com.elvefen.diverlogplus.mydevices.fwupdate;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import java.util.ArrayList;

public class FWUpdateActivity extends BaseBTActivity implements View.OnClickListener, BluetoothAdapter.LeScanCallback, OnDataSelectedListener
{
    private boolean isSendXFERDone = false;
    private int ACTION_DC_SELECTED = 0; //主要控制PP4設定
    //IsTimeOutPP4: set when the PP4 timer runs out and wakeup starts again
    private boolean IsTimeOutPP4;
    private long BTStartTime = 0;

    /**
     * Each operation callback calls requestQueue.next() whatever its status, and handler errors
     * are caught and logged, so one failed operation never stalls the queued requests.
     */
    private class GattCallback extends BluetoothGattCallback
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            Log.d("FWUpdate", "onConnectionStateChange(): address==" + gatt.getDevice().getAddress() + ", status = " + status + ", state=" + newState);
            boolean success = (status == BluetoothGatt.GATT_SUCCESS);
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                switch (newState)
                {
                    case BluetoothGatt.STATE_CONNECTED:
                        System.out.println("Waiting 1600 ms for a possible Service Changed indication...");
                        try
                        {
                            // Blocks this callback thread for 1600 ms so a Service Changed
                            // indication can arrive before discovery; if interrupted, discovery
                            // still starts early.
                            Thread.sleep(1600);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        success = gatt.discoverServices();
                        // On true, return without reporting: onServicesDiscovered reports the
                        // result later. On false, fall through and report a failed connection.
                        if (success == true)
                        {
                            return;
                        }
                        else
                        {
                            success = false;
                        }
                        break;
                    case BluetoothGatt.STATE_DISCONNECTED:
                        // In states 24/25, before XFER has been sent, a disconnect does not close the gatt.
                        if ((pendingCount == 24 || pendingCount == 25) && isSendXFERDone == false)
                        {

                        }
                        else
                        {
                            System.out.println("STATE_DISCONNECTED");
                            closeGatt();
                        }
                        break;
                    case BluetoothGatt.STATE_CONNECTING:
                        break;
                    case BluetoothGatt.STATE_DISCONNECTING:
                        break;
                    default:
                        break;
                }
                // A plain disconnect keeps success true, so it is reported as not failed.
                processConnectionStateChanged(false, !success);
            } else
            {
                // A non-success status closes the gatt without calling
                // processConnectionStateChanged.
                closeGatt();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if (status != BluetoothGatt.GATT_SUCCESS)
            {
                // The gatt is closed before the discovery failure is reported.
                gatt.close();
                try
                {
                    // Failed to discover services.
                    processConnectionStateChanged(false, true);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            } else
            {
                try
                {
                    processConnectionStateChanged(true, false);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    onCharacteristicChanged2(characteristic);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            // Runs even when the read failed, so the next queued request is still sent.
            requestQueue.next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    onCharacteristicWrite2(characteristic);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            requestQueue.next();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    enableNotifications(descriptor);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            requestQueue.next();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                try
                {
                    onDescriptorWrite2(descriptor);
                } catch (Throwable e)
                {
                    Log.e("FWUpdate", "error", e);
                }
            }
            requestQueue.next();
        }
    }

    /**
     * When it finishes, the wakeup sequence starts again from pendingCount 1.
     */
    public class MyPP4BugTimer extends CountDownTimer
    {
        public MyPP4BugTimer( long millisInFuture, long intervalInFuture)
        {
            super(millisInFuture, intervalInFuture);
            System.out.println("[MyPP4BugTimer] Try ReSend: " + getPp4ResendCount());
        }

        @Override
        public void onFinish()
        {
            // Resets the flow state before sending, so the handlers see a fresh restart.
            ACTION_DC_SELECTED = 999;
            IsTimeOutPP4 = true;
            pendingCount = 1;
            // Restarts the timing of the new wakeup attempt.
            BTStartTime = System.currentTimeMillis();
            Log.d("FWUpdate", "MyPP4BugTimer: Passed 20 seconds start wakeup again");
            // Replaced before "82" is sent, so its replies land in an empty list rather than after
            // earlier ones.
            responseList = new ArrayList<>();
            sendHexString("82");
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            Log.d("FWUpdate", "MyPP4BugTimer: " + millisUntilFinished/1000);

        }
    }

}

package com.elvefen.diverlogplus.mydevices.fwupdate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseBTActivity;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.utils.MediaHelper;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

public class FWUpdateActivity extends BaseBTActivity implements View.OnClickListener, BluetoothAdapter.LeScanCallback, OnDataSelectedListener {
	private long CS = 0, LCD_CS = 0, CS16bits = 0, LCD_CS16Bits = 0;
	private int BLOCKS = 0, LCD_BLOCKS = 0, CodeMemorySize = 0, CodeOfProduct;
	private String ProductName, CodeRev, MinRev;
	private int LCDCodeRev, MinLCDRev;
	private int typeFirmwareUpdate = -1;
	private static int A43_Algorithm = 24;
	private static int SA_Algorithm = 25;
	private static int IsA43andSA_Algorithm = 26;
	private long EpsonStartAddress = 0;
	private ArrayList<ArrayList<String>> dataDecoded = new ArrayList<>();
	private ArrayList<ArrayList<String>> dataDecodedIsST = new ArrayList<>();
	private String pathFirmwareUpdate = "";
	private String pathFirmwareUpdateST = "";
	private File folderUpdateFirmwate;
	private boolean IsSA = false, IsA43 = false, IsA43andSA = false, IsHex = false, IsA43andHex = false;
	private String msgUpdateFirmware;
	private int mModelId;
	private String mDCDeviceName;
	private MyHandshakeTimer mTimerHandShake;
	private GattCallback mGattCallback = new GattCallback();
	private MyConnectTimer mConnectTimer;

	@BindView(R.id.id_tv_status) TextView tvStatus;

	/**
	 * Parses an update file into dataDecoded and dataDecodedIsST, verifies the 16-bit checksums
	 * and writes the decoded blocks to the update folder. A file that is too short, truncated or
	 * missing its name strings is rejected with "File error !".
	 */
	private void GetCode(File pathFile) {
		boolean ProductNameNull = false;
		int byteRead = 0, Baud_Rate = 0;

		int[] sect = MediaHelper.readFirmwareUpdate(pathFile);
		// Reset before the length check so a rejected file never leaves the results of the
		// previous file behind.
		CS16bits = LCD_CS16Bits = 0;
		CS = LCD_CS = 0;
		IsA43 = IsSA = IsA43andSA = IsHex = IsA43andHex = false;

		// Index 128 is read below, so at least 129 values are needed.
		if (sect == null || sect.length <= 128) {
			System.out.println("File error !");
			return;
		}

		// the first 8 header bytes are masked with the next 8
		for (int i = 0; i < 8; i++) {
			// Only bytes 0 to 7 are unmasked, so bytes 8 to 15 keep their raw values and can still
			// serve as the key for the strings below.
			sect[i] = sect[i] ^ sect[i + 8];
		}
		// Big-endian: sect[0]=2 and sect[1]=5 give 517.
		CodeOfProduct = (int) sect[0] * 256 + (int) sect[1];
		CodeRev = String.format("%c%c", sect[2], sect[3]);
		CodeMemorySize = (int) sect[6] * 256 + (int) sect[7];
		
		ProductName = "";
		int Index_S = 8;
		int n;
		// Zero-terminated string starting at 32, masked by bytes 8 to 15 in turn; the key wraps
		// from 15 back to 8.
		for (n = 32; n < sect.length && sect[n] != 0; n++) {
			char chr = (char) (sect[n] ^ sect[Index_S]);
			ProductName = String.format("%s%s", ProductName, String.valueOf(chr));
			Index_S++;
			if (Index_S > 15) Index_S = 8;
		}
		if (ProductName.length() == 0) {
			ProductNameNull = true;
		}

		String PathROMDefine = "";
		int OldIndex_S = 8;
		// Starts after the first terminator, and its key starts again at byte 8.
		for (n = n + 1; n < sect.length && sect[n] != 0; n++) {
			char chr = (char) (sect[n] ^ sect[OldIndex_S]);
			PathROMDefine = String.format("%s%s", PathROMDefine, String.valueOf(chr));
			OldIndex_S++;
			if (OldIndex_S > 15) OldIndex_S = 8;
		}
		if (PathROMDefine.length() == 0) {
			ProductNameNull = true;
		}
		// to set the software typpe for updating firmware.
		if ((sect[30] ==  sect[16]) && (sect[31] ==  sect[17])) {
			IsA43 = true;
			typeFirmwareUpdate = A43_Algorithm;

			CS16bits = (long)sect[4] * 256L + (long)sect[5];
			BLOCKS = (int)sect[16] * 256 + (int)sect[17];


			LCDCodeRev = (int)sect[24];
			MinRev = String.format("%c%c", sect[25], sect[26]);
			MinLCDRev = (int)sect[27];
			Baud_Rate = (int)sect[128];
			
		} else if ((sect[30] ==  sect[20]) && (sect[31] ==  sect[21])) {
			
			if ((CodeOfProduct == 6982) || (CodeOfProduct == 7081)) {
                // products 6982 and 7081 use the Hex layout
                IsHex = true;
			} else {
                IsSA = true;
			}
			typeFirmwareUpdate = SA_Algorithm;

			LCD_CS16Bits = (long)sect[18] * 256L + (long)sect[19];
			LCD_BLOCKS = (int)sect[20] * 256 + (int)sect[21];
			EpsonStartAddress = (long)sect[22] * 256L + (long)sect[23];
			LCDCodeRev = (int)sect[24];
			MinRev = String.format("%c%c", sect[25], sect[26]);
			MinLCDRev = (int)sect[27];
			Baud_Rate = (int)sect[128];

			System.out.println("LCD_CS16Bits = " + LCD_CS16Bits);

		} else {
			typeFirmwareUpdate = IsA43andSA_Algorithm;
			CS16bits = (long)sect[4] * 256L + (long)sect[5];
			BLOCKS = (int)sect[16] * 256 + (int)sect[17];
			LCD_CS16Bits = (long)sect[18] * 256L + (long)sect[19];
			LCD_BLOCKS = (int)sect[20] * 256 + (int)sect[21];
			EpsonStartAddress = (long)sect[22] * 256L + (long)sect[23];
			LCDCodeRev = (int)sect[24];
			MinRev = String.format("%c%c", sect[25], sect[26]);
			MinLCDRev = (int)sect[27];
			Baud_Rate = (int)sect[128];
			if ((CodeOfProduct == 6982) || ((mModelId == 7081))) {
				IsA43andHex = true;
			} else {
				IsA43andSA = true;
			}
		}
        
		// A block is byteRead + 1 bytes: 131 for small memories and 260 for large ones.
		if (CodeMemorySize >= 2048) {
			byteRead = 259;
		} else {
			byteRead = 130;
		}

		int blockSize = byteRead + 1;
		long requiredLength;
		if (IsA43) {
			// Block 0 is the header, so N blocks need N + 1 strides. With BLOCKS=10 and 131-byte
			// blocks that is 1441 values.
			requiredLength = (long) (BLOCKS + 1) * blockSize;
		} else if (IsSA || (IsHex && CodeMemorySize >= 2048)) {
			requiredLength = (long) (LCD_BLOCKS + 1) * blockSize;
		} else {
			// Adds 2 for the header block and for the block skipped between the two parts.
			requiredLength = (long) (BLOCKS + LCD_BLOCKS + 2) * blockSize;
		}
		if (requiredLength > sect.length) {
			BLOCKS = LCD_BLOCKS = 0;
			System.out.println("File error !");
			return;
		}

		// Row 0 is never filled; rows 1 to N match block numbers.
		int[][] codeValue = new int[BLOCKS + 1][byteRead];
		int[][] LCDCodeValue = new int[LCD_BLOCKS + 1][byteRead];

		if (CodeMemorySize < 2048) {
			int StartIndex, EndIndex;
			System.out.println("BLOCKS: " + BLOCKS);
			if (IsA43) { // IsA43

				CS = 0;
				for (n = 1; n <= BLOCKS; n++) {
					StartIndex = 0 + (n * 131);
					EndIndex = StartIndex + 129;
					// Each block's first two bytes form a big-endian word kept as value 0. Bytes 2
					// to 129 are masked with the block's own key at offset 130, and the key itself
					// is stored last.
					codeValue[n][0] = sect[StartIndex + 0];
					codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
					ArrayList<String> temp = new ArrayList<>();
					temp.add(String.valueOf(codeValue[n][0]));
					for (int k = 2; k <= 129; k++) {
						codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
						temp.add(String.valueOf(codeValue[n][k - 1]));
					}
					codeValue[n][129] = sect[EndIndex + 1];
					temp.add(String.valueOf(codeValue[n][129]));
					dataDecoded.add(temp);

					// The checksum is the sum of the key bytes, kept to 16 bits: 300 keys of 255
					// give 76500 & 0xFFFF = 10964.
					CS = 0xFFFFL & (CS + codeValue[n][129]);
				}

			} else {
				if (IsSA) { // Is SA
					LCD_CS = 0;
					for (n = 1; n <= LCD_BLOCKS; n++) {
						StartIndex = 0 + (n * 131);
						EndIndex = StartIndex + 129;
						LCDCodeValue[n][0] = sect[StartIndex + 0];
						LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 + sect[StartIndex + 1];
						ArrayList<String> temp = new ArrayList<>();
						temp.add(String.valueOf(LCDCodeValue[n][0]));
						for (int k = 2; k <= 129; k++) {
							LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
							temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
						}
						LCDCodeValue[n][129] = sect[EndIndex + 1];
						temp.add(String.valueOf(LCDCodeValue[n][129]));
						dataDecodedIsST.add(temp);

						LCD_CS = (LCD_CS + LCDCodeValue[n][129]) & 0xFFFFL;
					}
				} else {
					CS = 0;
					StartIndex = 0;

					ArrayList<String> temp;
					for (n = 1; n <= BLOCKS; n++) {
						StartIndex = 0 + (n * 131);
						EndIndex = StartIndex + 129;
						codeValue[n][0] = sect[StartIndex + 0];
						codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
						temp = new ArrayList<>();
						temp.add(String.valueOf(codeValue[n][0]));
						for (int k = 2; k <= 129; k++) {
							codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
							temp.add(String.valueOf(codeValue[n][k - 1]));
						}
						codeValue[n][129] = sect[EndIndex + 1];
						temp.add(String.valueOf(codeValue[n][129]));
						dataDecoded.add(temp);
						CS = 0xFFFFL & (CS + codeValue[n][129]);
					}

					// one block is skipped between the code blocks and the LCD blocks
					StartIndex += 131;
					LCD_CS = 0;
					for (n = 1; n <= LCD_BLOCKS; n++) {
						StartIndex += 131;
						EndIndex = StartIndex + 129;

						LCDCodeValue[n][0] = sect[StartIndex + 0];
						LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 +
								sect[StartIndex + 1];
						temp = new ArrayList<>();
						temp.add(String.valueOf(LCDCodeValue[n][0]));
						for (int k = 2; k <= 129; k++) {
							LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 130];
							temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
						}
						LCDCodeValue[n][129] = sect[EndIndex + 1];
						temp.add(String.valueOf(LCDCodeValue[n][129]));
						dataDecodedIsST.add(temp);

						LCD_CS = (LCD_CS + LCDCodeValue[n][129]) & 0xFFFFL;
					}
				}
			}

		} else {
			int StartIndex, EndIndex;
			if (IsA43) { // IsA43
				CS = 0;
				for (n = 1; n <= BLOCKS; n++) {
					StartIndex = 0 + (n * 260);
					EndIndex = StartIndex + 258;
					codeValue[n][0] = sect[StartIndex + 0];
					codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
					ArrayList<String> temp = new ArrayList<>();
					temp.add(String.valueOf(codeValue[n][0]));
					for (int k = 2; k <= 257; k++) {
						// Large blocks use the key at offset 259 for bytes 2 to 258.
						codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
						temp.add(String.valueOf(codeValue[n][k - 1]));
					}
					codeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
					temp.add(String.valueOf(codeValue[n][257]));

					codeValue[n][258] = sect[EndIndex + 1];
					temp.add(String.valueOf(codeValue[n][258]));
					dataDecoded.add(temp);
					// Adds key*256 + the decoded last byte. Key 0x12 with raw 0x34 gives 0x26, so
					// 0x1226 = 4646 is added.
					CS = 0xFFFFL & (CS + (codeValue[n][258] * 256 + codeValue[n][257]));
				}
			} else {
				if (IsSA) { // Is SA
					// Large-memory SA files stop here and nothing is written.
					return;
				} else {
					if (IsHex) {
						LCD_CS = 0;
						for (n = 1; n <= LCD_BLOCKS; n++) {
							StartIndex = 0 + (n * 260);
							EndIndex = StartIndex + 258;
							LCDCodeValue[n][0] = sect[StartIndex + 0];
							LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 + sect[StartIndex + 1];
							ArrayList<String> temp = new ArrayList<>();
							temp.add(String.valueOf(LCDCodeValue[n][0]));
							for (int k = 2; k <= 257; k++) {
								LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
								temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
							}
							LCDCodeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][257]));

							LCDCodeValue[n][258] = sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][258]));
							dataDecodedIsST.add(temp);

							LCD_CS = 0xFFFFL & (LCD_CS + (LCDCodeValue[n][258] * 256 + LCDCodeValue[n][257]));
						}
					} else {
						CS = 0;
						StartIndex = 0;

						ArrayList<String> temp;
						for (n = 1; n <= BLOCKS; n++) {
							StartIndex = 0 + (n * 260);
							EndIndex = StartIndex + 258;
							codeValue[n][0] = sect[StartIndex + 0];
							codeValue[n][0] = codeValue[n][0] * 256 + sect[StartIndex + 1];
							temp = new ArrayList<>();
							temp.add(String.valueOf(codeValue[n][0]));
							for (int k = 2; k <= 257; k++) {
								codeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
								temp.add(String.valueOf(codeValue[n][k - 1]));
							}
							codeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
							temp.add(String.valueOf(codeValue[n][257]));

							codeValue[n][258] = sect[EndIndex + 1];
							temp.add(String.valueOf(codeValue[n][258]));
							dataDecoded.add(temp);

							CS = 0xFFFFL & (CS + (codeValue[n][258] * 256 + codeValue[n][257]));
						}

						// one block is skipped between the code blocks and the LCD blocks
						StartIndex += 260;
						LCD_CS = 0;
						for (n = 1; n <= LCD_BLOCKS; n++) {
							StartIndex += 260;
							EndIndex = StartIndex + 258;

							LCDCodeValue[n][0] = sect[StartIndex + 0];
							LCDCodeValue[n][0] = LCDCodeValue[n][0] * 256 + sect[StartIndex + 1];
							temp = new ArrayList<>();
							temp.add(String.valueOf(LCDCodeValue[n][0]));
							for (int k = 2; k <= 257; k++) {
								LCDCodeValue[n][k - 1] = sect[k + StartIndex] ^ sect[StartIndex + 259];
								temp.add(String.valueOf(LCDCodeValue[n][k - 1]));
							}
							LCDCodeValue[n][257] = (sect[StartIndex + 258]) ^ sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][257]));

							LCDCodeValue[n][258] = sect[EndIndex + 1];
							temp.add(String.valueOf(LCDCodeValue[n][258]));
							dataDecodedIsST.add(temp);

							LCD_CS = 0xFFFFL & (LCD_CS + (LCDCodeValue[n][258] * 256 + LCDCodeValue[n][257]));
						}
					}
				}

			}
		}
		// An empty product name or an empty second string discards the decoded data without
		// checking the checksums.
		if (ProductNameNull) {
			System.out.println("File error !");
			return;
		} else {
			if ((IsA43 && (CS != CS16bits)) || (IsSA && (LCD_CS != LCD_CS16Bits))) {
				System.out.println("Check Sum error 1!");
			} else {
				if (IsSA && (CS != CS16bits)) {
					System.out.println("Check Sum error 2!");
				} else if (IsHex && (LCD_CS16Bits != LCD_CS)) {
					System.out.println("Check Sum error 3!");
				} else if (IsA43andHex && ((LCD_CS != LCD_CS16Bits) || (CS != CS16bits))) {
					System.out.println("Check Sum error 4!");
				} else {
					// The update folder is recreated on each successful parse.
					folderUpdateFirmwate = new File(MediaHelper.pathUpateFirmware(getApplicationContext()));
					if (folderUpdateFirmwate.exists()) {
						folderUpdateFirmwate.delete();
					}
					folderUpdateFirmwate.mkdir();
					String sPathUpdateFirmware = folderUpdateFirmwate.getPath();
					// write the decoded blocks into the update folder.
					if (IsA43) {
						ByteArrayInputStream byteInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
						MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsA43.plist", byteInput);
						pathFirmwareUpdate = sPathUpdateFirmware.concat(File.separator).concat("IsA43.plist");
					} else {
						if (IsHex) {
							ByteArrayInputStream byteInputST = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
							MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsST.plist", byteInputST);
							pathFirmwareUpdateST = sPathUpdateFirmware.concat(File.separator).concat("IsST.plist");
						} else {
							ByteArrayInputStream byteInput = new ByteArrayInputStream(dataDecoded.toString().getBytes());
							MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsA43.plist", byteInput);
							pathFirmwareUpdate = sPathUpdateFirmware.concat(File.separator).concat("IsA43.plist");
							ByteArrayInputStream byteInputST = new ByteArrayInputStream(dataDecodedIsST.toString().getBytes());
							MediaHelper.write2SDFromInput(sPathUpdateFirmware, "IsST.plist", byteInputST);
							pathFirmwareUpdateST = sPathUpdateFirmware.concat(File.separator).concat("IsST.plist");
						}
					}
					msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware);
					// Combined files continue as part 1, with IsA43 and IsHex both left set.
					if (IsA43andHex) {
						msgUpdateFirmware = getResources().getString(R.string.title_updating_firmware_part_1);
						IsA43 = true;
						IsSA = false;
						IsHex = true;
					}
				}
			}
		}
		// Early returns above skip this clear.
		dataDecoded.clear();
		System.gc();
	}

	/**
	 * Blocks the calling thread for up to 5 attempts, sleeping 3 s after each null result, so up
	 * to 15 s in all. On success state is reset to 0. After five failures gatt stays null and
	 * state is 5.
	 */
	private void connect() {
		if (this.device == null) return;
		// A negative lastTimestamp marks that no attempt is running. It is set on entry and put
		// back to -1 on exit, so an overlapping call does nothing.
		if (this.lastTimestamp < 0) {
			this.lastTimestamp = System.currentTimeMillis();
			this.state = 0;

			this.gatt = null;

			// up to 5 attempts, 3 seconds apart
			while (state < 5) {
				this.gatt = device.connectGatt(this, false, mGattCallback);
				Log.d("FWUpdate", "Trying to create a new connection.");
				if (this.gatt == null) {
					this.state++;
					try {
						Log.d("FWUpdate", "mPickedDeviceGatt null Trying again.");
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// An interrupt only logs, and the retry loop goes on.
						e.printStackTrace();
					}
				} else {
					this.state = 0;
					break;
				}
			}
			this.lastTimestamp = -1;
		}
	}

	/**
	 * Drops the current connection and pending responses before binding to the device's address
	 * through the adapter.
	 */
	private void connectPerDcNewDevice(final BluetoothDevice device) {
		Log.d("FWUpdate", "connectPerDcNewDevice");
		this.pendingCount = 0;
		closeGatt();
		clearDevice();
		this.responseList = new ArrayList<>();

		String mMacAddress = device.getAddress();
		this.device = bluetoothAdapter.getRemoteDevice(mMacAddress);
		connect();

        // wait for the connection to succeed or fail.
		mTimerHandShake.cancel();
        mConnectTimer.start();
		tvStatus.setText(String.format(getString(R.string.tv_connecting), mDCDeviceName));
	}

}

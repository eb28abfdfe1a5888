/*
 * Drives a bike lock over Bluetooth LE. startScan reports nearby devices to a listener and connect
 * opens a GATT link. The GATT callback then discovers the lock service and enables notifications,
 * and only after that tells the connection listener it may send commands. getToken and openLock
 * build plain frames; write pads each frame to 16 bytes, encrypts it with the AES key and writes
 * it. onReply decrypts each notification and passes the hex text, with the lock type ordinal, down
 * the handler chain. The write characteristic is shared state: it stays null until discovery
 * finishes and is cleared on disconnect, so commands sent too early return false.
 */
package com.az.flyelblock.bluetooth.blelibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.az.flyelblock.MyApplication;
import com.az.flyelblock.activity.GetRidingRecordActivity;
import com.az.flyelblock.bluetooth.blelibrary.dispose.BaseHandler;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.Battery;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetDomain;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetDomain2;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetGSMId;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetGSMVersion;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetICCID;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetIMEI;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetIP;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.GetWorkStatus;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.OpenLock;
import com.az.flyelblock.bluetooth.blelibrary.dispose.impl.Token;
import com.az.flyelblock.bluetooth.blelibrary.inter.IBLE;
import com.az.flyelblock.bluetooth.blelibrary.inter.OnConnectionListener;
import com.az.flyelblock.bluetooth.blelibrary.inter.OnDeviceSearchListener;
import com.az.flyelblock.bluetooth.blelibrary.utils.GlobalParameterUtils;
import com.az.flyelblock.bluetooth.sunshinelibrary.utils.ConvertUtils;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * IBLE 在 Android 蓝牙 LE 上的实现。
 *
 * 锁的协议：
 * - 锁提供一个服务，内有写特征（发命令）和通知特征（收应答），UUID 见下面的常量。
 * - 命令和应答都是 16 字节一帧：字节 0–1 为类型，字节 2 为数据长度，数据从字节 3 起，其余补 0。
 *   应答类型 = 命令类型 + 1（如电量 0201/0202）。
 * - 每帧整块用 AES-128/ECB/NoPadding 加密，密钥是服务器下发并在 GetRidingRecordActivity
 *   解出的 16 字节安全密钥 nAQkey2。
 * - 取令牌：0601，无数据；应答 0602，数据为 4 字节令牌。
 * - 开锁：0501，数据为开锁密码（MyApplication 里保存的字节）后接 4 字节令牌；
 *   还没收到令牌时这 4 字节为 0。应答 0502，数据 1 字节，00 为已开锁。
 * 解密后的应答转成小写十六进制字符串交给处理链，style 为锁型号的序号。
 */
public class AndroidBle implements IBLE {

    /**
     * Service and characteristic ids looked up after discovery. If they do not match the lock, the
     * service is not found and no ready signal follows.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /** 蓝牙规范的 Client Characteristic Configuration 描述符，写入后锁才发通知 */
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * Head of the reply chain, built once in the constructor; every decrypted reply enters here.
     */
    private final BaseHandler mHandler;
    /**
     * Current GATT link: set by connect and reset to null by disconnect. write sends through it.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set in onServicesDiscovered and cleared on disconnect. write refuses to send while it is
     * null.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private OnConnectionListener mConnectionListener;
    private OnDeviceSearchListener mSearchListener;

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            mSearchListener.onScanDevice(device, rssi, scanRecord);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // On connect the listener is told first, then service discovery starts. Commands still
            // return false until discovery sets the write characteristic.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionListener.onConnect();
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clearing the characteristic makes later writes return false instead of writing
                // to a dropped link.
                mWriteCharacteristic = null;
                mConnectionListener.onDisconnect(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            // Without the lock service the link stays up but no ready signal is sent, so a caller
            // waiting for onServicesDiscovered hears nothing.
            if (service == null) {
                Log.e("TAG", "没有找到锁的服务");
                return;
            }
            mWriteCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            // Enables delivery of notifications on the phone side. The descriptor write below asks
            // the lock itself to start sending them.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC_UUID);
            if (descriptor != null) {
                // 通知打开后（onDescriptorWrite）再报告服务已发现，免得命令和描述符写入撞车
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                // There is no configuration descriptor to write, so readiness is reported right
                // away.
                mConnectionListener.onServicesDiscovered(SERVICE_UUID.toString(), WRITE_UUID.toString());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs after the descriptor write, whatever its status, and serves as the ready
            // signal. The service and write ids are passed as strings.
            mConnectionListener.onServicesDiscovered(SERVICE_UUID.toString(), WRITE_UUID.toString());
        }

        // Android 13 以前回调这个，值在特征里
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onReply(characteristic.getValue());
        }

        // Android 13 起回调这个，值作为参数传入
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onReply(value);
        }
    };

    public AndroidBle(Context context) {
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Each handler gets the next argument as its successor, so Token comes first and GetIP
        // last. Where a new handler is inserted decides which earlier handlers see a reply before
        // it.
        mHandler = buildChain(new Token(), new OpenLock(), new Battery(), new GetWorkStatus(), new GetGSMId(),
                new GetGSMVersion(), new GetICCID(), new GetIMEI(), new GetDomain(), new GetDomain2(), new GetIP());
    }

    /**
     * Links each handler to the one after it and returns the first; the last handler keeps
     * whatever successor it already had. An empty argument list would throw on handlers[0].
     */
    private static BaseHandler buildChain(BaseHandler... handlers) {
        for (int i = 0; i < handlers.length - 1; i++) {
            handlers[i].setNextHandler(handlers[i + 1]);
        }
        return handlers[0];
    }

    @Override
    public void startScan(OnDeviceSearchListener listener) {
        // The listener is stored before scanning begins, so the very first result already has a
        // target.
        mSearchListener = listener;
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @Override
    public void stopScan() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    @Override
    public void connect(String address, OnConnectionListener listener) {
        mConnectionListener = listener;
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection attempt; the outcome arrives in
        // mGattCallback.
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
    }

    @Override
    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Calling disconnect and then close releases the GATT client. Nulling both fields
            // makes write return false until a new connection finishes discovery.
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mWriteCharacteristic = null;
        }
    }

    @Override
    public boolean getToken() {
        // Token request: type 06 01 with data length 0; write pads it with zeros to 16 bytes.
        return write(new byte[]{0x06, 0x01, 0x00});
    }

    @Override
    public boolean openLock() {
        byte[] password = MyApplication.getInstance().getPassword();
        // The frame is 3 header bytes, then the password, then 4 token bytes. A 6-byte password
        // gives 13 bytes, which write pads to 16. The 16-byte frame leaves room for at most 9
        // password bytes (3 + 9 + 4 = 16).
        byte[] data = new byte[3 + password.length + 4];
        data[0] = 0x05;
        data[1] = 0x01;
        // The length byte counts both password and token, e.g. 6 + 4 = 10.
        data[2] = (byte) (password.length + 4);
        System.arraycopy(password, 0, data, 3, password.length);
        byte[] token = GlobalParameterUtils.getInstance().getToken();
        // Without a stored token the last 4 bytes stay 0, because a new byte array is zero-filled.
        if (token != null) {
            System.arraycopy(token, 0, data, 3 + password.length, 4);
        }
        return write(data);
    }

    /** 补成 16 字节、加密后写到锁的写特征；返回写入是否已开始 */
    private boolean write(byte[] data) {
        if (mWriteCharacteristic == null) {
            return false;
        }
        // Every frame is exactly 16 bytes, one AES block, which NoPadding requires; unused bytes
        // remain 0.
        byte[] frame = new byte[16];
        System.arraycopy(data, 0, frame, 0, data.length);
        try {
            mWriteCharacteristic.setValue(crypt(Cipher.ENCRYPT_MODE, frame));
        } catch (Exception e) {
            Log.e("TAG", "加密失败 " + e.getMessage());
            return false;
        }
        // Returns whether Android accepted the write request, not whether the lock answered. The
        // answer arrives later through onReply.
        return mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private void onReply(byte[] value) {
        String hex;
        try {
            // Decrypts with the same key as write. A value whose length is not a multiple of 16
            // fails here, and the reply is dropped after logging.
            hex = ConvertUtils.bytes2HexString(crypt(Cipher.DECRYPT_MODE, value));
        } catch (Exception e) {
            Log.e("TAG", "解密失败 " + e.getMessage());
            return;
        }
        Log.e("TAG", "锁应答 " + hex);
        // The hex text starts with the reply type, e.g. "0602" for a token reply. The chain
        // receives it together with the lock type ordinal.
        mHandler.handlerRequest(hex, GlobalParameterUtils.getInstance().getLockType().ordinal());
    }

    private static byte[] crypt(int mode, byte[] data) throws Exception {
        // A new Cipher is made on every call, so writes from callers and replies on the callback
        // thread never share one instance.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        // The key length picks the AES variant: 16 bytes for AES-128, while 24 or 32 would select
        // AES-192 or AES-256. Any other length makes init throw, and write and onReply catch that.
        cipher.init(mode, new SecretKeySpec(GetRidingRecordActivity.nAQkey2, "AES"));
        return cipher.doFinal(data);
    }
}

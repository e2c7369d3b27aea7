/*
 * Validates a 21- or 24-digit registration code, stores the resulting registration record for the
 * device, and reads the current record back. get() first asks the native read() for a
 * comma-separated record, and falls back to parsing a 64-byte block in an NvRAMAgent file when
 * that is empty. sign() uses that record's device id and storage type to choose between the native
 * write() for Chip storage and rewriting the NVRAM block for ROM storage. The NVRAM file id and
 * offset are static fields that InitEquipmentType sets from Build.MODEL; get() and
 * writeNvramAddr() call it while mIsInit is false, before the file is touched. The static
 * initializer loads the native library before any native method can run.
 */
package com.meldara.code.dev;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ZHDRegister {
    public static final String ACTION = "com.meldara.code.action.REGISTER";
    public static final String SYMBOL_COMMA = ",";

    private static final boolean PREMIT = true;
    private static boolean mIsInit = false;

    private static int mEquipmentType = 0;
    private static NvRAMAgent mNvramAgent = null;
    /**
     * Holds the whole NVRAM file from the last read; writeNvramAddr patches the record range in
     * place and writes the buffer back.
     */
    private static byte[] mNvramBytes = null;
    /**
     * matches() needs the entire input to fit, so valid() accepts exactly 24 or exactly 21 decimal
     * digits.
     */
    private final static Pattern PATTERN = Pattern.compile("^\\d{24}$|\\d{21}$");

    /**
     * The 64-byte record lives at offset mAddrStart inside NVRAM file mAddrID; InitEquipmentType
     * overwrites the start and the id per device model.
     */
    private static int mAddrStart = 200;
    private static int mAddrID = 35;
    private static int mAddrLength = 64;

    static {
        ZHDCodeBase.initLibrary();
    }

    private static native boolean write(String device_id);

    private static native String read();

    /**
     * 分机代码
     * 
     * @param code
     * @return
     * @throws IllegalArgumentException
     *             如果传入的分机代码不符合标准，则抛出异常
     */
    public static boolean sign(String code) throws IllegalArgumentException {
        if (!valid(code))
            throw new IllegalArgumentException();

        // The stored record supplies the device id the code must match and the storage type; with
        // no record, sign() ends in IllegalArgumentException.
        ZHDCode zcode = get();
        if (zcode != null) {
            if (code.length() == 24)
                return sign24Code(zcode, code);
            else if (code.length() == 21)
                return sign21Code(zcode, code);
        }
        throw new IllegalArgumentException();
    }

    private static boolean sign21Code(ZHDCode zcode, String code) {
        // Throws NumberFormatException if the device id is not numeric
        Long.valueOf(zcode.device).longValue();
        // A usable result has three fields with "0" first, and the other two are written after the
        // type, e.g. type T and fields a, b give "T,a,b". Any other result, or storage other than
        // Chip, returns false instead of throwing.
        String result = ZHDEncrypt7.decrypt21Code(code, zcode.device);
        if (!TextUtils.isEmpty(result)) {
            String[] params = result.trim().split(SYMBOL_COMMA);
            if (params.length == 3 && params[0] != null
                    && params[0].equals("0")) {
                if (zcode.type.GetStorageType() == StorageType.Chip)
                    return write(new StringBuffer(zcode.type.toString())
                            .append(SYMBOL_COMMA).append(params[1])
                            .append(SYMBOL_COMMA).append(params[2]).toString());
            }

        }
        return false;
    }

    private static boolean sign24Code(ZHDCode zcode, String code) {
        // The decoded result must have three fields, and the second, after translate(), must equal
        // the stored device id; otherwise IllegalArgumentException is thrown.
        String result = ZHDEncrypt.compute(code);
        if (!TextUtils.isEmpty(result)) {
            String[] params = result.trim().split(SYMBOL_COMMA);
            if (params.length == 3) {
                if (params[1] != null && !TextUtils.isEmpty(zcode.device)
                        && zcode.device.equals(translate(params[1]))) {
                    StorageType storage = zcode.type.GetStorageType();
                    if (storage == StorageType.Chip)
                        return write(new StringBuffer(zcode.type.toString())
                                .append(SYMBOL_COMMA).append(params[1])
                                .append(SYMBOL_COMMA).append(params[2])
                                .toString());
                    else if (storage == StorageType.ROM) {
                        // ROM storage keeps the raw 24-digit code rather than the decoded fields,
                        // so GetZhdCode decodes it again on each read.
                        byte[] bytes = ConstructBytes(zcode.type.toString(),
                                zcode.device, code);
                        return writeNvramAddr(bytes);
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            }
        }
        // Also reached when the storage type is neither Chip nor ROM.
        throw new IllegalArgumentException();
    }

    /**
     * Builds the 64-byte record: two marker bytes chosen by device id length (7 or 8; any other
     * length gives null), id bytes from offset 2, key bytes from 10 and type bytes from 37, with
     * the rest left zero. A 24-character key fills offsets 10 to 33, exactly the range GetZhdCode
     * reads back.
     */
    private static byte[] ConstructBytes(String Type, String devicesID,
            String Key) {

        int devicesLen = devicesID.length();
        byte[] TypeRet = Type.getBytes();
        byte[] devicesIDRet = devicesID.getBytes();
        byte[] KeyRet = Key.getBytes();
        byte[] bytes = new byte[mAddrLength];
        if (devicesLen == 7) {
            bytes[0] = 0x1D;
            bytes[1] = 0x1D;

        } else if (devicesLen == 8) {
            bytes[0] = 0x1E;
            bytes[1] = 0x1E;
        } else {
            return null;
        }
        for (int i = 0; i < devicesIDRet.length; i++) {
            bytes[i + 2] = devicesIDRet[i];
        }
        for (int i = 0; i < KeyRet.length; i++) {
            bytes[i + 10] = KeyRet[i];
        }
        for (int i = 0; i < TypeRet.length; i++) {
            bytes[i + 37] = TypeRet[i];
        }

        return bytes;
    }

    /**
     * Returns null when the native record does not have four fields or when the NVRAM fallback
     * cannot be read.
     */
    public static ZHDCode get() {
        if (!mIsInit)
            InitEquipmentType();

        String result = read();
        if (!TextUtils.isEmpty(result)) {
            String[] params = result.trim().split(SYMBOL_COMMA);
            // Native fields are check flag, device type, device id and deadline, in that order;
            // only a check value of 1 marks the device as registered.
            if (params.length == 4) {
                ZHDCode code = new ZHDCode();
                int check = Integer.parseInt(params[0]);
                if (check == 1) {
                    code.checked = true;
                }
                code.device = translate(params[2]);
                // translate pads each group to two digits, so a 7-digit id comes back with a
                // leading zero, e.g. "01234567" becomes "1234567".
                if (code.device != null && code.device.startsWith("0"))
                    code.device = code.device.substring(1);
                code.deadline = dateformat(translate(params[3]));
                code.type = DeviceType.value(params[1]);

                return code;
            }
        } else {
            return readNvramAddr(mAddrID, mAddrStart, mAddrLength);
        }

        return null;
    }

    /**
     * Reads file mAddrID and copies the 64 bytes at mAddrStart; a failed read, or a file shorter
     * than start plus 64, gives null.
     */
    private static ZHDCode readNvramAddr(int FileId, int Addr, int AddrLength) {
        /* Get NvRAMAgent service */
        NvRAMAgent agent = NvRAMAgent.Stub.asInterface(ServiceManager
                .getService("NvRAMAgent"));

        byte[] readBuffs = new byte[mAddrLength];
        try {
            mNvramBytes = agent.readFile(mAddrID);
        } catch (Exception e) {
            return null;
        }

        if (mNvramBytes.length < mAddrStart + mAddrLength) {
            return null;
        }

        for (int i = 0; i < mAddrLength; i++) {
            readBuffs[i] = mNvramBytes[i + mAddrStart];
            System.out.println("-->[" + i + "] = " + readBuffs[i]);
        }

        return GetZhdCode(readBuffs);
    }

    /**
     * Read-modify-write: the whole file is read, only the record range is replaced, and the full
     * buffer is written back, so bytes outside the record stay as they were.
     */
    private static boolean writeNvramAddr(byte[] ZhdCode) {
        if (!mIsInit)
            InitEquipmentType();

        /* Get NvRAMAgent service */
        NvRAMAgent agent = NvRAMAgent.Stub.asInterface(ServiceManager
                .getService("NvRAMAgent"));

        try {
            mNvramBytes = agent.readFile(mAddrID);
        } catch (Exception e) {
            return false;
        }

        if (mNvramBytes.length < mAddrStart + ZhdCode.length)
            return false;

        for (int i = 0; i < mAddrLength; i++) {
            if (i < ZhdCode.length) {
                mNvramBytes[i + mAddrStart] = ZhdCode[i];
            }

        }

        try {
            int ret = agent.writeFile(mAddrID, mNvramBytes);
            // Results of zero or below from writeFile count as failure.
            if (ret <= 0)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Key is the decoded 24-digit code with three fields; it counts as registered only when the
     * first field parses to 1. A non-numeric first field throws NumberFormatException.
     */
    private static boolean GetIsRegistFromKey(String Key) {
        String[] params = Key.trim().split(SYMBOL_COMMA);
        if (params.length == 3 && params[0] != null
                && Integer.parseInt(params[0]) == 1) {
            return true;
        }
        return false;
    }

    private static String GetDeviceIdFromKey(String Key) {
        String[] params = Key.trim().split(SYMBOL_COMMA);
        if (params.length == 3 && params[1] != null)
            return translate(params[1]);
        else
            return null;
    }

    private static Date GetRegistTimeFromKey(String Key) {

        String[] params = Key.trim().split(SYMBOL_COMMA);
        if (params.length == 3 && params[2] != null)
            try {

                return dateformat(translate(params[2]));
            } catch (Exception e) {
                return null;
            }
        else
            return null;

    }

    /**
     * Reverses ConstructBytes: the id comes from bytes 2 to 9, the raw key from 10 to 33 and the
     * type from 37 to 41. The key is decoded again with ZHDEncrypt.compute to recover the
     * registration flag and the deadline.
     */
    private static ZHDCode GetZhdCode(byte[] bytes) {

        ZHDCode code = new ZHDCode();

        byte[] Deviceid = new byte[8];
        for (int i = 2; i < 10; i++)
            Deviceid[i - 2] = bytes[i];
        code.device = new String(Deviceid);

        byte[] key = new byte[24];
        for (int i = 10; i < 34; i++)
            key[i - 10] = bytes[i];

        String keystr = new String(key).trim();
        String decoded = ZHDEncrypt.compute(keystr);
        code.checked = GetIsRegistFromKey(decoded);
        // A blank key means no code was stored, so the deadline stays unset.
        if (!keystr.equals("")) {

            code.deadline = GetRegistTimeFromKey(decoded);
        }

        byte[] Type = new byte[5];
        for (int i = 37; i < 42; i++)
            Type[i - 37] = bytes[i];

        code.type = DeviceType.GetDeviceType(new String(Type).trim());

        return code;

    }

    private static boolean valid(String code) {
        if (!TextUtils.isEmpty(code)) {
            return PATTERN.matcher(code).matches();
        }
        return false;
    }

    /**
     * 密码变换
     * 
     * @param source
     * @return
     */
    public static String translate(String source) {
        // Reads the first 12 characters as four 3-digit groups and prints each with at least two
        // digits, e.g. "001023045067" gives "01","23","45","67", which join to "01234567". A group
        // of 100 or more keeps three digits, and a source shorter than 12 characters throws
        // StringIndexOutOfBoundsException.
        DecimalFormat format = new DecimalFormat("00");
        String sign = null;
        int i = 0;
        while (i < 4) {
            String tmp = source.substring(0 + i * 3, 3 + i * 3);
            tmp = format.format(Integer.parseInt(tmp));
            if (TextUtils.isEmpty(sign)) {
                sign = tmp;
            } else {
                sign = new StringBuilder(sign).append(tmp).toString();
            }
            i++;
        }
        return sign;
    }

    /**
     * Uses an implicit intent for ACTION; any exception, such as no activity handling it, yields
     * false.
     */
    public static boolean startActivity(Context context) {
        try {
            context.startActivity(new Intent(ACTION));
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Order matters: "QminiA3" and "QminiA6" are tested before the broader "Qmini", which they
     * also contain.
     */
    private static void InitEquipmentType() {
        if (Build.MODEL.contains("QPad")) {
            mEquipmentType = 1;
        } else if (Build.MODEL.contains("QminiA3")
                || Build.MODEL.contains("iHand19")) {
            mEquipmentType = 3;
        } else if (Build.MODEL.contains("iHand20")
                || Build.MODEL.contains("EFT_H2")) {
            mEquipmentType = 4;
        } else if (Build.MODEL.contains("QminiA6")) {
            mEquipmentType = 5;
        } else if (Build.MODEL.contains("Qmini")) {
            mEquipmentType = 2;
        } else {
            mEquipmentType = 0;
        }

        // default shares the case 1 branch, so unrecognised models use offset 200 in file 25; only
        // type 3 moves the record to offset 500.
        switch (mEquipmentType) {
        default:
        case 1:
        case 2:
            mAddrStart = 200;
            mAddrID = 25;
            break;
        case 3:
            mAddrStart = 500;
            mAddrID = 25;
            break;
        case 4:
            mAddrStart = 200;
            mAddrID = 35;
            break;
        case 5:
            mAddrStart = 200;
            mAddrID = 35;
            break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private static java.util.Date dateformat(String date)
            throws IllegalArgumentException {
        // Expects eight digits as year, month and day; a ParseException is turned into
        // IllegalArgumentException, the same type sign() throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            return format.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException();
        }
    }

    private static boolean WriteToSystem() {
        
        return false;
    }
}

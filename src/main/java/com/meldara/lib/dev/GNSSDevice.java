/*
 * Describes a GNSS receiver attached to a handheld, including its model, machine number, receiver
 * board and the serial device paths and baud rates for the differential and data links. A factory
 * fills these in. It first reads an external key=value config file if one exists. Otherwise it
 * falls back to a fixed table keyed by device type, which for some models also queries the
 * hardware for an expansion module. Capability checks are answered from the board type. Two serial
 * ports are opened lazily and cached per instance; when both links use the same device path, one
 * port object is shared, and closing it clears both references.
 */
package com.meldara.lib.dev;

import com.meldara.code.dev.DeviceType;
import com.meldara.code.dev.GpsDevice;
import com.meldara.code.dev.SerialPort;
import com.meldara.code.dev.ZHDCode;
import com.meldara.code.dev.ZHDRegister;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.InvalidParameterException;

public class GNSSDevice {

    /**
     * Returns null when the register yields no code. Otherwise it builds the device from the
     * registered type and then sets machineNum from the register, replacing any MachineNum read
     * from the config file.
     */
    public static GNSSDevice getDefualtDevice(){
        ZHDCode code = ZHDRegister.get();
        GNSSDevice gnssDevice = null;
        if (code != null){
            gnssDevice = GNSSDevice.getDefualtDevice(code.type);
            gnssDevice.machineNum = code.device;
        }
        return gnssDevice;
    }

    public static GNSSDevice getDefualtDevice(DeviceType deviceType) {
        GNSSDevice dev = new GNSSDevice();
        dev.deviceType = deviceType;
        // When the config file is read, the table below is skipped entirely, so any path, baud
        // rate or board not set by the file stays null or 0, and a DeviceType line in the file
        // replaces the type passed in.
        if (getModularConfig(dev)) return dev;
        switch (deviceType) {
            case QpadX3:
            case QpadX3R:
            case QpadX3I:
            case QpadX3T:
            case QpadX3T2D:
            case QpadX3P:
            case QpadX3DM:
            case QpadX3SM:
                dev.diff_path = "/dev/s3c2410_serial1";
                dev.diff_baurate = 115200;
                dev.data_path = "/dev/s3c2410_serial2";
                dev.data_baurate = 115200;
                // The expansion check queries the hardware on every call; without the module the
                // board is IT600 and the data link drops to 19200 baud.
                if (dev.isExpansion()){
                    dev.boardType = BoardType.MB100;
                } else {
                    dev.boardType = BoardType.IT600;
                    dev.data_baurate = 19200;
                }
                break;
            case QpadX3CM:
                dev.diff_path = "/dev/s3c2410_serial1";
                dev.diff_baurate = 115200;
                dev.data_path = "/dev/s3c2410_serial2";
                dev.data_baurate = 115200;
                dev.boardType = BoardType.Novatel;
                break;
            case QpadX3TD:
            case QpadX3RTD:
            case QpadX3ITD:
            case QpadX3TTD:
            case QpadX3T2DTD:
                dev.boardType = BoardType.TD;
                // Both links use the same device path here, so getDiffPort returns the same port
                // object as getDataPort instead of opening the device twice.
                dev.diff_path = "/dev/s3c2410_serial2";
                dev.diff_baurate = 9600;
                dev.data_path = "/dev/s3c2410_serial2";
                dev.data_baurate = 9600;
                break;
            case QpadX3DMTD:
                dev.diff_path = "/dev/s3c2410_serial1";
                dev.diff_baurate = 115200;
                dev.data_path = "/dev/s3c2410_serial2";
                dev.data_baurate = 115200;
                dev.boardType = BoardType.MB100;
                break;
            case QpadX3CMTD:
                dev.diff_path = "/dev/s3c2410_serial1";
                dev.diff_baurate = 115200;
                dev.data_path = "/dev/s3c2410_serial2";
                dev.data_baurate = 115200;
                dev.boardType = BoardType.Novatel;
                break;
            case QpadX3HRTD:
            case QpadX3HITD:
            case QpadX3HTTD:
            case QpadX3HT2DTD:
                if (dev.isExpansion()){
                    dev.boardType = BoardType.MB100;
                    dev.diff_path = "/dev/ttyMT2";
                    dev.diff_baurate = 115200;
                    dev.data_path = "/dev/ttyMT1";
                    dev.data_baurate = 115200;
                }else {
                    dev.boardType = BoardType.TD;
                    dev.diff_path = "/dev/ttyMT2";
                    dev.diff_baurate = 9600;
                    dev.data_path = "/dev/ttyMT1";
                    dev.data_baurate = 9600;
                }
                break;
            case QpadX5:
                dev.diff_path = "/dev/ttyMT0";
                dev.diff_baurate = 115200;
                dev.data_path = "/dev/ttyMT1";
                dev.data_baurate = 115200;
                dev.boardType = BoardType.Novatel;
                break;
            default:
                // Unrecognized types get no paths, so both port getters return null for them.
                dev.boardType = BoardType.Unrecognized;
                break;
        }
        return dev;
    }


    /**
     * Path of the optional override file read by getModularConfig; its mere existence decides
     * whether the type table is used.
     */
    private static final String External_Modular_Config = "/sdcard/zhddevice/ModularConfig";

    public DeviceType deviceType;

    public String machineNum;

    public BoardType boardType;

    private String diff_path;
    private int diff_baurate;
    private String data_path;
    private int data_baurate;

    /**
     * Checks only the ten types listed, so for example QpadX3TD returns true while QpadX3RTD and
     * the QpadX3H* types return false.
     */
    public boolean isQpadX3(){
        return deviceType == DeviceType.QpadX3 || deviceType == DeviceType.QpadX3CM || deviceType == DeviceType.QpadX3DM
                || deviceType == DeviceType.QpadX3I || deviceType == DeviceType.QpadX3P
                || deviceType == DeviceType.QpadX3R || deviceType == DeviceType.QpadX3SM
                || deviceType == DeviceType.QpadX3T || deviceType == DeviceType.QpadX3T2D
                || deviceType == DeviceType.QpadX3TD;
    }

    public boolean isQpadX3_Quad(){
        switch (deviceType) {
            case QpadX3HRTD:
            case QpadX3HITD:
            case QpadX3HTTD:
            case QpadX3HT2DTD:
                return true;
            default:
                return false;
        }
    }

    public boolean isQpadX5(){
        switch (deviceType) {
            case QpadX5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Not cached: each call re-reads the module state through GpsDevice.
     */
    public boolean isExpansion(){
        return GpsDevice.readGnssmodule() == 1;
    }

    public String getDiffPath() {
        return diff_path;
    }

    public int getDiffBaurate() {
        return diff_baurate;
    }

    public String getDataPath() {
        return data_path;
    }

    public int getDataBaurate() {
        return data_baurate;
    }

    /**
     * 手薄是否支持多sbas
     * */
    public boolean isSupportMoreThanOneSbas() {
        return false;
    }

    /**
     * 手薄是否支持自动sbas
     * */
    public boolean isSupportAutoSbas() {
        // True for any known board except IT600 and TD, for example MB100 or Novatel; false when
        // type or board is unset.
        if (this.deviceType == null) return false;
        if (this.boardType == null) return false;
        if (this.boardType != BoardType.IT600
                && this.boardType != BoardType.TD) return true;
        return false;
    }

    /**
     * 手薄是否能做Sbas
     */
    public boolean isSupportMakeSbas() {
        // True for any known board except MB100 and TD; an IT600 board therefore returns true here
        // but false for auto SBAS.
        if (this.deviceType == null) return false;
        if (this.boardType == null) return false;
        if (this.boardType != BoardType.MB100
                && this.boardType != BoardType.TD) return true;
        return false;
    }

    /**
     * 判断是否麦哲伦模块
     */
    public boolean isMagellan() {
        return this.boardType == BoardType.MB100;
    }

    /**
     * 判断是否星网模块
     */
    public boolean isTD() {
        return this.boardType == BoardType.TD;
    }

    public boolean isIT600() {
        // Requires a device type as well as the IT600 board, unlike isMagellan and isTD.
        if (this.deviceType == null) return false;
        return this.boardType == BoardType.IT600;
    }

    public boolean isSirf() {
        return false;
    }

    public boolean isTrimble() {
        return false;
    }

    public boolean isCSI() {
        return false;
    }

    public boolean isNovatel() {
        return false;
    }


    /**
     * 是否可以采集限差
     */
    public boolean IsCanSolLimit() {
        // With a device type set but boardType still null this returns true, since null differs
        // from both excluded boards.
        if (this.deviceType == null) return false;
        return this.boardType != BoardType.IT600 && this.boardType != BoardType.Sirf;
    }





    /**
     * Returns false only when the file is missing or reading fails with an I/O error; a file with
     * no recognised keys still returns true. An unknown DeviceType or BoardType name makes valueOf
     * throw IllegalArgumentException, which is not caught here.
     */
    public static boolean getModularConfig(GNSSDevice dev) {
        File file = new File(External_Modular_Config);
        if (!file.exists()) return false;
        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bffer = new BufferedReader(fileReader);
            String line = "";
            int modular = 0;
            while ((line = bffer.readLine()) != null) {
                // Lines starting with # and blank lines are skipped; only the text before the
                // second '=' is used as the value, so "a=b=c" yields value "b".
                if (!line.startsWith("#") && line.trim().length() != 0) {
                    String[] strings = line.split("=");
                    if (strings != null && strings.length >= 2) {
                        String name = strings[0].trim();
                        String value = strings[1].trim();
                        if (name.equals("DeviceType")) {
                            dev.deviceType = DeviceType.valueOf(value);
                        } else if (name.equals("MachineNum")) {
                            dev.machineNum = value;
                        } else if (name.equals("Modular")) {
                            // Modular opens a section, with GNSS setting 1 and FRID setting 2; any
                            // other value leaves the current section unchanged.
                            switch (value) {
                                case "GNSS":
                                    modular = 1;
                                    break;
                                case "FRID":
                                    modular = 2;
                                    break;
                            }
                        } else if (modular == 1) {
                            // Board and link keys apply only inside a GNSS section: with
                            // "Modular=GNSS" then "DataPort=9600", data_baurate becomes 9600, but
                            // the same DataPort line before the Modular line is ignored.
                            if (name.equals("BoardType")) {
                                dev.boardType = BoardType.valueOf(value);
                            } else if (name.equals("DiffPath")) {
                                dev.diff_path = value;
                            } else if (name.equals("DiffPort")) {
                                try {
                                    // DiffPort and DataPort carry baud rates; a non-numeric value
                                    // is dropped and the earlier rate is kept.
                                    dev.diff_baurate = Integer.valueOf(value);
                                } catch (NumberFormatException e) {
                                }
                            } else if (name.equals("DataPath")) {
                                dev.data_path = value;
                            } else if (name.equals("DataPort")) {
                                try {
                                    dev.data_baurate = Integer.valueOf(value);
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private SerialPort diffPort;

    public SerialPort getDiffPort(){
        // Without a diff path there is nothing to open. Otherwise the port is created once and
        // cached until closeDiffPort.
        if (diff_path == null) return null;
        if (diffPort == null){
            if (diff_path.equals(data_path)){diffPort = getDataPort();}
            else {diffPort = createPort(diff_path, diff_baurate);}
        }
        return diffPort;
    }

    public void closeDiffPort(){
        if (diffPort == null) return;
        diffPort.close();
        // When the diff port is the shared data port, the data reference is cleared too, so the
        // next getDataPort reopens the device rather than handing out the closed object.
        if (diffPort == dataPort) dataPort = null;
        diffPort = null;
    }

    private SerialPort dataPort;

    public SerialPort getDataPort(){
        if (data_path == null) return null;
        // If createPort fails it returns null, so the field stays null and the next call tries to
        // open the device again.
        if (dataPort == null){dataPort = createPort(data_path, data_baurate);}
        return dataPort;
    }

    public void closeDataPort(){
        if (dataPort == null) return;
        dataPort.close();
        dataPort = null;
    }

    /**
     * Returns null instead of throwing: an empty path or a baud rate of -1 is rejected, and
     * security or I/O failures while opening are printed and swallowed.
     */
    public static SerialPort createPort(String devpath, int baudrate){
        SerialPort dt = null;
        try {
            if (devpath.length() == 0) throw new InvalidParameterException();
            if (baudrate == -1) throw new InvalidParameterException();
            dt = new SerialPort(new File(devpath), baudrate, 0);
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dt;
    }

}

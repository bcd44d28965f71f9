/*
 * Holds the connection settings for one transport kind, chosen by the constructor used: TCP/IP,
 * serial, AIDL, or the no-argument service mode. Each constructor sets configType and only its own
 * fields, so getters for other kinds return 0 or null. The public constants give names to values
 * for the serial, TCP mode and log-level parameters.
 */
package com.jalrivio.psecr.config;

import android.content.Context;

public class PSECRConfig {

    /**
     * Data bits
     */
    public static final int BITS_7 = 7;
    public static final int BITS_8 = 8;

    /**
     * Parity bits
     */
    public static final String PARITY_N = "N";
    public static final String PARITY_O = "O";
    public static final String PARITY_E = "E";

    /**
     * Stop bits
     */
    public static final int STOP_1 = 1;
    public static final int STOP_2 = 2;

    /**
     * Trace log levels
     */
    public static final int LOG_OFF = 0;
    public static final int LOG_ERROR = 1;
    public static final int LOG_WARN = 2;
    public static final int LOG_INFO = 3;
    public static final int LOG_DEBUG = 4;
    public static final int LOG_TRACE = 5;

    /**
     * TCP-IP mode
     */
    public static final int MODE_SERVER = 0;
    public static final int MODE_CLIENT = 1;

    /**
     * External application connection configuration
     */
    public static final int CFG_SERIAL = 0;
    public static final int CFG_TCPIP = 1;
    public static final int CFG_AIDL = 2;
    public static final int CFG_SERVICE = 3;

    /**
     * Transport configration mode
     */
    private final int configType;

    /**
     * Local device unique local identifier
     */
    private short uuid;

    /**
     * TCP-IP connection properties
     */
    private String host;
    private int port;
    private int mode;

    /**
     * Serial connection properties
     */
    private String comName = null;
    private int speed;
    private int dataBits;
    private String parity = null;
    private int stopBits;

    /**
     * AIDL interface connection properties
     */
    private Context context = null;
    private String serviceAction = null;
    private String servicePackage = null;


    /**
     * Stores no transport settings; uuid stays 0 until setUuid is called.
     */
    public PSECRConfig() {
        configType = CFG_SERVICE;
    }

    public PSECRConfig(short uuid, String host, int port, int mode) {
        // Keeps only the low 8 bits: 0x1234 becomes 0x34 and -1 becomes 255, so the constructors
        // store 0 to 255.
        this.uuid = (short) (uuid & 0xff);
        this.host = host;
        this.port = port;
        this.mode = mode;
        configType = CFG_TCPIP;
    }

    public PSECRConfig(short uuid, String comName, int speed, int dataBits, String parity, int stopBits) {
        this.uuid = (short) (uuid & 0xff);
        this.comName = comName;
        this.speed = speed;
        this.dataBits = dataBits;
        this.parity = parity;
        this.stopBits = stopBits;
        configType = CFG_SERIAL;
    }

    /**
     * Takes no uuid, so it stays 0 unless set later.
     */
    public PSECRConfig(Context context, String serviceAction, String servicePackage) {
        this.context = context;
        this.serviceAction = serviceAction;
        this.servicePackage = servicePackage;
        configType = CFG_AIDL;
    }

    public String getComName() {
        return comName;
    }

    public int getConfigType() {
        return configType;
    }

    public Context getContext() {
        return context;
    }

    public int getDataBits() {
        return dataBits;
    }

    public String getHost() {
        return host;
    }

    public int getMode() {
        return mode;
    }

    public String getParity() {
        return parity;
    }

    public int getPort() {
        return port;
    }

    public String getServiceAction() {
        return serviceAction;
    }

    public String getServicePackage() {
        return servicePackage;
    }

    public int getSpeed() {
        return speed;
    }

    public int getStopBits() {
        return stopBits;
    }

    public short getUuid() {
        return uuid;
    }

    /**
     * Stores the value as given, without the 8-bit mask the constructors apply, so a negative id
     * stays negative.
     */
    public void setUuid(short uuid) {
        this.uuid = uuid;
    }
}

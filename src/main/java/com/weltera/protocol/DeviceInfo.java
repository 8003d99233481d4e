/*
 * Holds one device's reported identity and display limits as plain fields, keeping their defaults
 * until the setters fill them in.
 */
package com.weltera.protocol;

public class DeviceInfo
{
    private String mac = null;
    private byte model = 0;
    private int version = 0;
    /**
     * Defaults to 256*256, that is 65536, with a maximum height of 32, until the device reports
     * its own values.
     */
    private int area = 256*256;
    private short maxHeight = 32;
    private String name = "";

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(byte model)
    {
        this.model = model;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public void setMaxHeight(short height)
    {
        this.maxHeight = height;
    }

    public byte getModel()
    {
        return model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getVersion()
    {
        return version;
    }

    public String getName() {
        return name;
    }

    public int getArea()
    {
        return area;
    }

    public short getMaxHeight()
    {
        return maxHeight;
    }

    /**
     * Returns the name field, since no separate card version value is kept.
     */
    public String getCardVersion()
    {
        return getName();
    }

    @Override
    public String toString()
    {
        // Lists the fields one per line, each after the first indented by a tab, and leaves out
        // the name.
        return "mac:" + mac + "\n\tmodel:" + model + "\n\tversion:" + version + "\n\tarea:" + area + "\n\tmacHeight:" + maxHeight;

    }

}

/*
 * Wraps a Go-side value holding sixteen settings (thirteen strings, three booleans) behind an
 * integer handle, refnum, so Java code can read and write it. Instances come either from the Go
 * side through the int constructor or from the no-arg constructor, which asks go.Seq for a fresh
 * handle, and both register the proxy with Seq.trackGoRef. Every getter and setter passes refnum
 * and a field name to go.Seq, so all state lives on the Go side. equals, hashCode and toString are
 * built from those getters, so their results follow whatever the Go value holds when they are
 * called.
 */
package cymetix;

import go.Seq;

import java.util.Arrays;

/**
 * AgotozData vpn配置信息
 */
public final class AgotozData implements Seq.Proxy {
    static { Cymetix.touch(); }

    /**
     * The only Java-side state is the handle go.Seq uses to find the Go value, and it is final, so
     * a proxy never switches to another Go value.
     */
    private final int refnum;

    /**
     * Wraps a handle that already exists, such as one passed over from Go, and registers this
     * proxy under it instead of creating a new Go value.
     */
    public AgotozData(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Equality is by field contents read through the getters, not by refnum. Two proxies
     * over different Go values with the same settings are therefore equal. Two null strings count
     * as equal. The setters change the same values, so a result holds only until the next set.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof AgotozData)) {
            return false;
        }
        AgotozData that = (AgotozData)o;
        // Fields are compared in a fixed order, and the method returns at the first difference, so
        // once a mismatch is found the later getters, each a call into go.Seq, are not read.
        String thisBaseApi = this.getBaseApi();
        String thatBaseApi = that.getBaseApi();
        if (thisBaseApi == null) {
            if (thatBaseApi != null)
                return false;
        } else if (!thisBaseApi.equals(thatBaseApi))
            return false;
        String thisApiToken = this.getApiToken();
        String thatApiToken = that.getApiToken();
        if (thisApiToken == null) {
            if (thatApiToken != null)
                return false;
        } else if (!thisApiToken.equals(thatApiToken))
            return false;
        String thisAuthCodeId = this.getAuthCodeId();
        String thatAuthCodeId = that.getAuthCodeId();
        if (thisAuthCodeId == null) {
            if (thatAuthCodeId != null)
                return false;
        } else if (!thisAuthCodeId.equals(thatAuthCodeId))
            return false;
        String thisAppIds = this.getAppIds();
        String thatAppIds = that.getAppIds();
        if (thisAppIds == null) {
            if (thatAppIds != null)
                return false;
        } else if (!thisAppIds.equals(thatAppIds))
            return false;
        String thisRouteApi = this.getRouteApi();
        String thatRouteApi = that.getRouteApi();
        if (thisRouteApi == null) {
            if (thatRouteApi != null)
                return false;
        } else if (!thisRouteApi.equals(thatRouteApi))
            return false;
        String thisRDnsServer = this.getRDnsServer();
        String thatRDnsServer = that.getRDnsServer();
        if (thisRDnsServer == null) {
            if (thatRDnsServer != null)
                return false;
        } else if (!thisRDnsServer.equals(thatRDnsServer))
            return false;
        String thisApps = this.getApps();
        String thatApps = that.getApps();
        if (thisApps == null) {
            if (thatApps != null)
                return false;
        } else if (!thisApps.equals(thatApps))
            return false;
        // The three boolean settings come back as primitives, so they are compared with != and
        // need no null handling.
        boolean thisDebug = this.getDebug();
        boolean thatDebug = that.getDebug();
        if (thisDebug != thatDebug) {
            return false;
        }
        String thisUserName = this.getUserName();
        String thatUserName = that.getUserName();
        if (thisUserName == null) {
            if (thatUserName != null)
                return false;
        } else if (!thisUserName.equals(thatUserName))
            return false;
        String thisPassword = this.getPassword();
        String thatPassword = that.getPassword();
        if (thisPassword == null) {
            if (thatPassword != null)
                return false;
        } else if (!thisPassword.equals(thatPassword))
            return false;
        String thisPopAddr = this.getPopAddr();
        String thatPopAddr = that.getPopAddr();
        if (thisPopAddr == null) {
            if (thatPopAddr != null)
                return false;
        } else if (!thisPopAddr.equals(thatPopAddr))
            return false;
        String thisLogFile = this.getLogFile();
        String thatLogFile = that.getLogFile();
        if (thisLogFile == null) {
            if (thatLogFile != null)
                return false;
        } else if (!thisLogFile.equals(thatLogFile))
            return false;
        String thisGeoPath = this.getGeoPath();
        String thatGeoPath = that.getGeoPath();
        if (thisGeoPath == null) {
            if (thatGeoPath != null)
                return false;
        } else if (!thisGeoPath.equals(thatGeoPath))
            return false;
        String thisLocalDNS = this.getLocalDNS();
        String thatLocalDNS = that.getLocalDNS();
        if (thisLocalDNS == null) {
            if (thatLocalDNS != null)
                return false;
        } else if (!thisLocalDNS.equals(thatLocalDNS))
            return false;
        boolean thisIP2Domain = this.getIP2Domain();
        boolean thatIP2Domain = that.getIP2Domain();
        if (thisIP2Domain != thatIP2Domain)
            return false;
        boolean thisDisableDpi = this.getDisableDpi();
        boolean thatDisableDpi = that.getDisableDpi();
        if (thisDisableDpi != thatDisableDpi)
            return false;
        return true;
    }

    /**
     * Hashes the same sixteen getter values that equals compares, so equal proxies get equal
     * codes. Arrays.hashCode starts at 1 and folds in each element as 31*h + element hash, with
     * null counted as 0 and booleans boxed to Boolean (1231 for true, 1237 for false). The code
     * changes whenever a setter changes a field, so a proxy that is used as a HashMap key and then
     * modified is no longer found under its old slot.
     */
    @Override public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {getBaseApi(), getApiToken(), getAuthCodeId(), getAppIds(), getRouteApi(), getRDnsServer(), getApps(), getDebug(), getUserName(), getPassword(), getPopAddr(), getLogFile(), getGeoPath(), getLocalDNS(), getIP2Domain(), getDisableDpi()});
    }

    /**
     * Asks go.Seq to add a reference to refnum for this proxy, then returns refnum so the caller
     * can pass it on.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Renders every field by name in getter order. StringBuilder prints null strings as null, and
     * a comma is left after the last field, so the output ends in DisableDpi:false,} or
     * DisableDpi:true,}.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("AgotozData").append("{");
        b.append("BaseApi:").append(getBaseApi()).append(",");
        b.append("ApiToken:").append(getApiToken()).append(",");
        b.append("AuthCodeId:").append(getAuthCodeId()).append(",");
        b.append("AppIds:").append(getAppIds()).append(",");
        b.append("RouteApi:").append(getRouteApi()).append(",");
        b.append("RDnsServer:").append(getRDnsServer()).append(",");
        b.append("Apps:").append(getApps()).append(",");
        b.append("Debug:").append(getDebug()).append(",");
        b.append("UserName:").append(getUserName()).append(",");
        b.append("Password:").append(getPassword()).append(",");
        b.append("PopAddr:").append(getPopAddr()).append(",");
        b.append("LogFile:").append(getLogFile()).append(",");
        b.append("GeoPath:").append(getGeoPath()).append(",");
        b.append("LocalDNS:").append(getLocalDNS()).append(",");
        b.append("IP2Domain:").append(getIP2Domain()).append(",");
        b.append("DisableDpi:").append(getDisableDpi()).append(",");
        return b.append("}").toString();
    }

    /**
     * Creates a new Go value through __New and registers this proxy as its Java side. refnum is
     * assigned before trackGoRef because the registration needs the handle.
     */
    public AgotozData() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Each accessor reads or writes the Go-side value that go.Seq holds for refnum on every call,
     * and nothing is cached on the Java side.
     */
    public final String getBaseApi() { return Seq.getString(refnum, "BaseApi"); }
    /**
     * The string passed with refnum is the name go.Seq looks the value up by. Each getter and its
     * setter must use the same name, or a value that was set would not be read back.
     */
    public final void setBaseApi(String v) { Seq.set(refnum, "BaseApi", v); }

    public final String getApiToken() { return Seq.getString(refnum, "ApiToken"); }
    public final void setApiToken(String v) { Seq.set(refnum, "ApiToken", v); }

    public final String getAuthCodeId() { return Seq.getString(refnum, "AuthCodeId"); }
    public final void setAuthCodeId(String v) { Seq.set(refnum, "AuthCodeId", v); }

    public final String getAppIds() { return Seq.getString(refnum, "AppIds"); }
    public final void setAppIds(String v) { Seq.set(refnum, "AppIds", v); }

    public final String getRouteApi() { return Seq.getString(refnum, "RouteApi"); }
    public final void setRouteApi(String v) { Seq.set(refnum, "RouteApi", v); }

    public final String getRDnsServer() { return Seq.getString(refnum, "RDnsServer"); }
    public final void setRDnsServer(String v) { Seq.set(refnum, "RDnsServer", v); }

    public final String getApps() { return Seq.getString(refnum, "Apps"); }
    public final void setApps(String v) { Seq.set(refnum, "Apps", v); }

    /**
     * Debug is read with getBool, as are IP2Domain and DisableDpi, while every other setting uses
     * getString.
     */
    public final boolean getDebug() { return Seq.getBool(refnum, "Debug"); }
    public final void setDebug(boolean v) { Seq.set(refnum, "Debug", v); }

    public final String getUserName() { return Seq.getString(refnum, "UserName"); }
    public final void setUserName(String v) { Seq.set(refnum, "UserName", v); }

    public final String getPassword() { return Seq.getString(refnum, "Password"); }
    public final void setPassword(String v) { Seq.set(refnum, "Password", v); }

    public final String getPopAddr() { return Seq.getString(refnum, "PopAddr"); }
    public final void setPopAddr(String v) { Seq.set(refnum, "PopAddr", v); }

    public final String getLogFile() { return Seq.getString(refnum, "LogFile"); }
    public final void setLogFile(String v) { Seq.set(refnum, "LogFile", v); }

    public final String getGeoPath() { return Seq.getString(refnum, "GeoPath"); }
    public final void setGeoPath(String v) { Seq.set(refnum, "GeoPath", v); }

    public final String getLocalDNS() { return Seq.getString(refnum, "LocalDNS"); }
    public final void setLocalDNS(String v) { Seq.set(refnum, "LocalDNS", v); }

    public final boolean getIP2Domain() { return Seq.getBool(refnum, "IP2Domain"); }
    public final void setIP2Domain(boolean v) { Seq.set(refnum, "IP2Domain", v); }

    public final boolean getDisableDpi() { return Seq.getBool(refnum, "DisableDpi"); }
    public final void setDisableDpi(boolean v) { Seq.set(refnum, "DisableDpi", v); }

    /**
     * Returns a new handle from go.Seq. It is static because the constructor calls it before
     * refnum, a final field, is set.
     */
    private static int __New() { return Seq.newGoRef(); }
}

/*
 * Keeps one process-wide list of TimeOperatorLicenseInfoSource objects that callers add to and
 * read.
 */
package com.prirarix.license.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * License信息仓库注册器
 * 
 */
public final class LicenseSourceRegister {
    /** 已注册的仓库 */
    private static final List<TimeOperatorLicenseInfoSource> SOURCES = new CopyOnWriteArrayList<TimeOperatorLicenseInfoSource>();

    /**
     * 注册License信息仓库
     * 
     * @param source
     *            License信息仓库
     */
    public static void register(TimeOperatorLicenseInfoSource source) {
        // Duplicates are kept: registering one source twice lists it twice.
        SOURCES.add(source);
    }

    /**
     * 获取所有已注册的仓库
     * 
     * @return 已注册的仓库
     */
    public static List<TimeOperatorLicenseInfoSource> getSources() {
        // Returns the live list; its iterator works on a snapshot, so a register call during a
        // loop doesn't throw.
        return SOURCES;
    }
}

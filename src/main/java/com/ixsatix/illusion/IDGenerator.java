/*
 * Hands out increasing IDs from a shared static counter; the first call returns 1, and after
 * reset() numbering starts again at 1, so IDs can repeat.
 */
package com.ixsatix.illusion;

import java.util.concurrent.atomic.AtomicInteger;

public class IDGenerator {

    // 内部使用原子计数器来生成ID, 保证线程安全.
    private static AtomicInteger sID = new AtomicInteger(0);

    public static int getID() {
        return sID.addAndGet(1);
    }

    public static void reset() {
        sID.set(0);
    }

}

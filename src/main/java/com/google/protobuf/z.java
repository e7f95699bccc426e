package com.google.protobuf;

/**
 * Holds a value that may start as serialized bytes and be resolved on demand, with e caching the
 * byte form. Reads use double-checked locking on this object: c(al) parses the bytes once and
 * falls back to the given default, and c() serializes the value once. Setting a value with b(al)
 * clears both byte fields, so bytes from an earlier value are not returned afterwards.
 */
public class z {
    private static final o b = o.a();
    protected volatile al a;
    private o d;
    private ByteString c;
    private volatile ByteString e;

    public z() {
    }

    public al a(al defaultInstance) {
        this.c(defaultInstance);
        return this.a;
    }

    public int b() {
        if (this.e != null) {
            return this.e.size();
        } else if (this.c != null) {
            return this.c.size();
        } else {
            // Size prefers the cached bytes, then the raw bytes, then the value's own H(); with
            // nothing set it is 0.
            return this.a != null ? this.a.H() : 0;
        }
    }

    public al b(al value) {
        al originalValue = this.a;
        this.c = null;
        this.e = null;
        this.a = value;
        return originalValue;
    }

    public ByteString c() {
        if (this.e != null) {
            return this.e;
        } else if (this.c != null) {
            return this.c;
        } else {
            synchronized (this) {
                if (this.e != null) {
                    return this.e;
                } else {
                    if (this.a == null) {
                        this.e = ByteString.EMPTY;
                    } else {
                        this.e = this.a.w();
                    }
                    return this.e;
                }
            }
        }
    }

    protected void c(al defaultInstance) {
        if (this.a == null) {
            synchronized (this) {
                if (this.a == null) {
                    try {
                        if (this.c != null) {
                            this.a = (al) defaultInstance.A().c(this.c, this.d);
                            // After a successful parse, the raw bytes double as the cached byte
                            // form.
                            this.e = this.c;
                        } else {
                            this.a = defaultInstance;
                            this.e = ByteString.EMPTY;
                        }
                    } catch (InvalidProtocolBufferException ex) {
                        // Bytes that fail to parse leave the default instance and empty bytes in
                        // place instead of raising an error.
                        this.a = defaultInstance;
                        this.e = ByteString.EMPTY;
                    }
                }
            }
        }

    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof z)) {
            return false;
        } else {
            z other = (z) obj;
            al value = this.a;
            al otherValue = other.a;
            if (value == null && otherValue == null) {
                // When neither side is resolved, the byte forms are compared. When only one side
                // is resolved, the other is resolved using N() of the resolved value.
                return this.c().equals(other.c());
            } else if (value != null && otherValue != null) {
                return value.equals(otherValue);
            } else {
                return value != null ? value.equals(other.a(value.N())) : this.a(otherValue.N()).equals(otherValue);
            }
        }
    }

    public int hashCode() {
        // A constant hash stays consistent with equals whichever form, bytes or value, it
        // compares.
        return 1;
    }
}

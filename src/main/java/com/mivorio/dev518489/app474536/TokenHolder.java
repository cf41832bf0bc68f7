package com.mivorio.dev518489.app474536;

final class TokenHolder {
    /**
     * Created once, when TokenHolder is first loaded. The byte argument only selects the
     * package-private constructor.
     */
    public static final Token token = new Token((byte) 0);
}

package com.mivorio.dev518489.app474536;

final class TokenHolder {
    /**
     * Created once, when TokenHolder is first loaded.
     */
    public static final Token token = new Token();
}

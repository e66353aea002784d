package nl.calmeza.GrayMusicPhone;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package ptool.baby;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

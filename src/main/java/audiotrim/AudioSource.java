package audiotrim;

/**
 * An audio file and the range of it to keep, in whole seconds.
 */
public class AudioSource {
    private final String path;
    private int startSec;
    private int durationSec;

    public AudioSource(String path) {
        this.path = path;
    }

    public void setTrim(int startSec, int durationSec) {
        this.startSec = startSec;
        this.durationSec = durationSec;
    }

    public String getPath() {
        return path;
    }

    public int getStartSec() {
        return startSec;
    }

    public int getDurationSec() {
        return durationSec;
    }
}

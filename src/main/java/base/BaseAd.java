/*
 * Ad fields that VideoCache reads and fills: the video URL and its cache directory.
 */
package base;

/**
 * What every loaded ad has: its video and the directory its video is cached in.
 */
public class BaseAd {
    public String videoUrl;
    public String cacheDirectoryPath;
}

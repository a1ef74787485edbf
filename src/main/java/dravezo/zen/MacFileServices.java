package dravezo.zen;

/**
 * Marks the desktop file services (DesktopServices).
 */
public interface MacFileServices {
}

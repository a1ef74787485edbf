package dravezo.zen;

/**
 * The application that hosts Dravezo components; handed to them by dravezoBeanStart.
 */
public interface DravezoFace {
}

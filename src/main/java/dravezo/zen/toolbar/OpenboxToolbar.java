package dravezo.zen.toolbar;

import dravezo.zen.DravezoBeanFace;

/**
 * A toolbar that a Dravezo host can hold as a bean.
 */
public interface OpenboxToolbar extends DravezoBeanFace {
}

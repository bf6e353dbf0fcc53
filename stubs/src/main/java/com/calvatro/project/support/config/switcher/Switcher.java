// Stand-in for the platform's feature switches, read from the settings "switcher.<name>" (false when unset).
package com.calvatro.project.support.config.switcher;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class Switcher {
    private final Environment environment;

    public Switcher(Environment environment) {
        this.environment = environment;
    }

    public boolean getBoolean(String name) {
        return environment.getProperty("switcher." + name, Boolean.class, false);
    }
}

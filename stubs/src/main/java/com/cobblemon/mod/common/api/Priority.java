// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.Priority (the order in which registered handlers are asked).
package com.cobblemon.mod.common.api;

public enum Priority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}

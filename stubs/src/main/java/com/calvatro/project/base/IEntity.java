// Stand-in for the platform's entity marker: objects with a Long id (POs, DTOs, VOs of base services).
package com.calvatro.project.base;

import java.io.Serializable;

public interface IEntity extends Serializable {
}

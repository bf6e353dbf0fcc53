// Stand-in for the user service's registration interface (no caller invokes a method of it).
package ody.soa.ouser;

public interface UUserRegistrationService {
}

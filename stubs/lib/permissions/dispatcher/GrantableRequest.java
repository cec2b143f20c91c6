// Stand-in for PermissionsDispatcher 3.x: a pending request that also carries the call to make once granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}

// Stand-in for PermissionsDispatcher 3.x: a pending permission request that the rationale lets go on or drops.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}

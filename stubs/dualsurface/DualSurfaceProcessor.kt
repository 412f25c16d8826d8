// Stand-in for CameraX's dual-surface processor used by dead camera code.
package dualsurface

class DualSurfaceProcessor : surface.SurfaceProcessor()

package com.solvilix.fairies.biz.misc.cropper;

import android.graphics.RectF;

/**
 * 裁剪框辅助类，主要用于判断拖动的时候应该处于什么状态...
 * Helper class to handle touch events for the cropping rectangle.
 */
final class CropWindowHelper {

    // The bounding rectangle of the cropping window.
    private final RectF cropWindowRect = new RectF();

    // Reused copy of the cropping window rectangle, returned to callers to avoid allocations.
    private final RectF tempCropWindowRect = new RectF();

    // The maximum width allowed for the cropping window.
    private float bitmapLeft;

    // The maximum height allowed for the cropping window.
    private float bitmapTop;

    // The Bitmap scale factor from original image size
    private float scaleX = 1;
    private float scaleY = 1;

    // The minimum window size, in pixels, allowed.
    private float minCropWindowWidth;
    private float minCropWindowHeight;

    // The minimum width allowed for the crop result.
    private float minCropResultWidth;

    // The minimum height allowed for the crop result.
    private float minCropResultHeight;

    // The maximum width allowed for the crop result.
    private float maxCropResultWidth;

    // The maximum height allowed for the crop result.
    private float maxCropResultHeight;

    /**
     * Gets the bounding rectangle of the cropping window.
     * 返回裁剪框的矩形
     * @return the rectangle bounding the cropping window
     */
    public RectF getCropWindowRect() {
        // Copies into one shared scratch rect. Callers can change the result without moving the
        // window, but every call returns the same instance, so a later call overwrites what an
        // earlier caller still holds.
        tempCropWindowRect.set(cropWindowRect);
        return tempCropWindowRect;
    }

    /**
     * Gets the minimum allowed width the cropping window.
     *
     * @return the minimum width allowed for the cropping window (in pixels)
     */
    public float getMinCropWidth() {
        // Result limits are in original-image pixels and are divided by the scale to get window
        // pixels. With minCropResultWidth 200 and scaleX 2, the window must be at least 100 wide,
        // or minCropWindowWidth if that is larger.
        return Math.max(minCropWindowWidth, minCropResultWidth / scaleX);
    }

    /**
     * Gets the minimum allowed height the cropping window.
     *
     * @return the minimum height allowed for the cropping window (in pixels)
     */
    public float getMinCropHeight() {
        // This is the vertical counterpart: the larger of minCropWindowHeight and
        // minCropResultHeight / scaleY.
        return Math.max(minCropWindowHeight, minCropResultHeight / scaleY);
    }

    /**
     * Gets the maximum allowed width the cropping window.
     *
     * @return the maximum width allowed for the cropping window (in pixels)
     */
    public float getMaxCropWidth() {
        // bitmapLeft serves as the width cap here, and the tighter bound wins. For example,
        // bitmapLeft 800 and maxCropResultWidth 4000 with scaleX 4 give min(800, 1000) = 800.
        return Math.min(bitmapLeft, maxCropResultWidth / scaleX);
    }

    /**
     * Gets the maximum allowed height the cropping window.
     *
     * @return the maximum height allowed for the cropping window (in pixels)
     */
    public float getMaxCropHeight() {
        // This is the vertical counterpart, with bitmapTop as the height cap.
        return Math.min(bitmapTop, maxCropResultHeight / scaleY);
    }


    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Sets the maximum cropping window size and the bitmap scale factors.
     */
    public void setBitmapBounds(float bitmapLeft, float bitmapTop, float scaleX, float scaleY) {
        // Scale factors must be nonzero because the four size getters divide the result limits by
        // them.
        this.bitmapLeft = bitmapLeft;
        this.bitmapTop = bitmapTop;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Sets the cropping window and crop result size limits from the given options.
     */
    public void setSizeLimits(CropImageOptions options) {
        // These values are only stored. The getters combine them with the current scale on every
        // call, so a later setBitmapBounds changes the effective limits without calling this
        // again.
        this.minCropWindowWidth = options.minCropWindowWidth;
        this.minCropWindowHeight = options.minCropWindowHeight;
        this.minCropResultWidth = options.minCropResultWidth;
        this.minCropResultHeight = options.minCropResultHeight;
        this.maxCropResultWidth = options.maxCropResultWidth;
        this.maxCropResultHeight = options.maxCropResultHeight;
    }

    /**
     * Sets the bounding rectangle of the cropping window.
     */
    public void setCropWindowRect(RectF rect) {
        // Copies the coordinates, so later changes to rect do not move the window.
        cropWindowRect.set(rect);
    }

    /**
     * Determines whether the cropping window's height and width are both at least 100
     */
    public boolean hasMinimumSize() {
        // The fixed 100-pixel threshold does not depend on the configured minimum sizes. It only
        // decides when a press inside the window is taken as a move ahead of the edge tests.
        boolean tooSmall =
            (cropWindowRect.width() < 100) ||
            (cropWindowRect.height() < 100);

        return !tooSmall;
    }

    /**
     * Determines which, if any, of the handles are pressed given the touch
     * coordinates, the bounding rectangle, and the touch target radius.
     *
     * @param x               the x-coordinate of the touch point
     * @param y               the y-coordinate of the touch point
     * @param targetRadius    the target radius in pixels
     *
     * @return null if the touch does not correspond to a crop handle or center move, otherwise the
     * method returns a {@link CropWindowMoveHandler} used to move the crop window.
     */
    public CropWindowMoveHandler getMoveHandler(float x, float y, float targetRadius, CropImageView.CropShape cropShape) {

        // Find the handle type which corresponds to the given location if in an oval...
        CropWindowMoveHandler.Type type = cropShape == CropImageView.CropShape.OVAL
            ? getOvalHandleType(x, y)
            : getRectHandleType(x, y, targetRadius);

        // Creates a new handler for each press, holding the touch start point. A null return means
        // the touch does not drag the window.
        return type != null ? new CropWindowMoveHandler(type, this, x, y) : null;
    }

    /**
     * Determines which, if any, of the handles are pressed given the touch
     * coordinates, the bounding rectangle, and the touch target radius.
     *
     * @param x            the x-coordinate of the touch point
     * @param y            the y-coordinate of the touch point
     * @param targetRadius the target radius in pixels
     *
     * @return the Handle that was pressed; null if no Handle was pressed
     */
    private CropWindowMoveHandler.Type getRectHandleType(float x, float y, float targetRadius) {

        // Test order matters. Corners are checked first, so a press near a corner never becomes an
        // edge drag. When the window is under 100 on a side, an inside press is taken as a move
        // before the edges are tested, so a small window can still be dragged when the edge bands
        // reach into its interior.
        CropWindowMoveHandler.Type moveHandler;

        // Check to see if one of the four corners is pressed.
        if (isNearPoint(x, y, cropWindowRect.left, cropWindowRect.top, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.TOP_LEFT;
        else if (isNearPoint(x, y, cropWindowRect.right, cropWindowRect.top, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.TOP_RIGHT;
        else if (isNearPoint(x, y, cropWindowRect.left, cropWindowRect.bottom, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.BOTTOM_LEFT;
        else if (isNearPoint(x, y, cropWindowRect.right, cropWindowRect.bottom, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.BOTTOM_RIGHT;
        else if (isInsideRect(x, y, cropWindowRect.left, cropWindowRect.top, cropWindowRect.right, cropWindowRect.bottom) && isTooSmall())
            moveHandler = CropWindowMoveHandler.Type.CENTER;

            // Check to see if one of the four edges is pressed
        else if (isOnHorizontalEdge(x, y, cropWindowRect.left, cropWindowRect.right, cropWindowRect.top, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.TOP;
        else if (isOnHorizontalEdge(x, y, cropWindowRect.left, cropWindowRect.right, cropWindowRect.bottom, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.BOTTOM;
        else if (isOnVerticalEdge(x, y, cropWindowRect.left, cropWindowRect.top, cropWindowRect.bottom, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.LEFT;
        else if (isOnVerticalEdge(x, y, cropWindowRect.right, cropWindowRect.top, cropWindowRect.bottom, targetRadius))
            moveHandler = CropWindowMoveHandler.Type.RIGHT;

            // Check to see if the center is pressed
        else if (isInsideRect(x, y, cropWindowRect.left, cropWindowRect.top, cropWindowRect.right, cropWindowRect.bottom) && !isTooSmall())
            moveHandler = CropWindowMoveHandler.Type.CENTER;

            // Neither an edge nor a corner nor the move handler is pressed, return null.
        else
            moveHandler = null;

        return moveHandler;
    }

    /**
     * Determines which, if any, of the handles are pressed given the touch
     * coordinates, the bounding rectangle, and the touch target radius.
     *
     * @param x the x-coordinate of the touch point
     * @param y the y-coordinate of the touch point
     *
     * @return the Handle that was pressed; null if no Handle was pressed
     */
    private CropWindowMoveHandler.Type getOvalHandleType(float x, float y) {

        // The window is split into sixths, and the middle band runs from one sixth to five sixths.
        // With width 600 and left 0, x below 100 or at or above 500 picks a side column. This
        // method never returns null, even for touches outside the window.
        float sideThird = cropWindowRect.width() / 6;
        float ovalLeft = cropWindowRect.left + sideThird;
        float ovalRight = cropWindowRect.left + 5 * sideThird;

        float topThird = cropWindowRect.height() / 6;
        float ovalTop = cropWindowRect.top + topThird;
        float ovalBottom = cropWindowRect.top + 5 * topThird;

        CropWindowMoveHandler.Type moveHandler;

        // The comparisons are strict, so a point exactly on a band boundary falls into the next
        // band to the right or below.
        if (x < ovalLeft) {
            // Check to see if one of the three corners is pressed.
            if (y < ovalTop)
                moveHandler = CropWindowMoveHandler.Type.TOP_LEFT;
            else if (y < ovalBottom)
                moveHandler = CropWindowMoveHandler.Type.LEFT;
            else
                moveHandler = CropWindowMoveHandler.Type.BOTTOM_LEFT;
        } else if (x < ovalRight) {
            // Check to see if one of the top/bottom edges is pressed
            if (y < ovalTop)
                moveHandler = CropWindowMoveHandler.Type.TOP;
            else if (y < ovalBottom)
                moveHandler = CropWindowMoveHandler.Type.CENTER;
            else
                moveHandler = CropWindowMoveHandler.Type.BOTTOM;
        } else {
            // Check to see if one of the three corners is pressed.
            if (y < ovalTop)
                moveHandler = CropWindowMoveHandler.Type.TOP_RIGHT;
            else if (y < ovalBottom)
                moveHandler = CropWindowMoveHandler.Type.RIGHT;
            else
                moveHandler = CropWindowMoveHandler.Type.BOTTOM_RIGHT;
        }

        return moveHandler;
    }

    /**
     * Determines if the specified coordinate is near the target coordinates. This is used to
     * determine if the user is touching a crop handle.
     *
     * @param x            The x-coordinate of the point to hit-test against
     * @param y            The y-coordinate of the point to hit-test against
     * @param targetX      The x-coordinate of the target point to hit-test with
     * @param targetY      The y-coordinate of the target point to hit-test with
     * @param targetRadius The radius within which the hit test is considered verified
     *
     * @return true if the specified coordinates are near the target coordinates, false otherwise
     */
    private static boolean isNearPoint(float x, float y, float targetX, float targetY, float targetRadius) {
        // The hit area is a square, not a circle: dx and dy are checked separately. A point 10
        // right and 10 down still hits with radius 10.
        return (Math.abs(x - targetX) <= targetRadius) && (Math.abs(y - targetY) <= targetRadius);
    }

    /**
     * Determines if the specified coordinate falls on the specified horizontal
     * edge. This is used to determine if the user is touching the
     * top/bottom edge of the crop window.
     *
     * @param x            The x-coordinate of the point to hit-test against
     * @param y            The y-coordinate of the point to hit-test against
     * @param left         The left-coordinate of the edge to hit-test with
     * @param right        The right-coordinate of the edge to hit-test with
     * @param edgeY        The y-coordinate of the edge to hit-test with
     * @param targetRadius The radius within which the hit test is considered verified
     *
     * @return true if the specified coordinates are near the target horizontal edge,
     * false otherwise
     */
    private static boolean isOnHorizontalEdge(float x, float y, float left, float right, float edgeY, float targetRadius) {
        // The strict x bounds leave the exact corner x values to the corner tests, which run
        // first.
        return ((x > left) && (x < right)) && (Math.abs(y - edgeY) <= targetRadius);
    }

    /**
     * Determines if the specified coordinate falls on the specified vertical
     * edge. This is used to determine if the user is touching the
     * left/right edge of the crop window.
     *
     * @param x            The x-coordinate of the point to hit-test against
     * @param y            The y-coordinate of the point to hit-test against
     * @param edgeX        The x-coordinate of the edge to hit-test with
     * @param top          The top-coordinate of the edge to hit-test with
     * @param bottom       The bottom-coordinate of the edge to hit-test with
     * @param targetRadius The radius within which the hit test is considered verified
     *
     * @return true if the specified coordinates are near the target vertical edge,
     * false otherwise
     */
    private static boolean isOnVerticalEdge(float x, float y, float edgeX, float top, float bottom, float targetRadius) {
        return (Math.abs(x - edgeX) <= targetRadius) && ((y > top) && (y < bottom));
    }

    /**
     * Determines if the specified coordinate is inside the specified bounding rectangle.
     *
     * @param x      The x-coordinate of the point to hit-test against
     * @param y      The y-coordinate of the point to hit-test against
     * @param left   The left-coordinate of the edge to hit-test with
     * @param right  The right-coordinate of the edge to hit-test with
     * @param top    Top of rectangle
     * @param bottom Bottom of rectangle
     *
     * @return true if the specified coordinates are inside the rectangle, false otherwise
     */
    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        // The comparisons are strict, so a point exactly on the border is not inside.
        return ((x > left) && (x < right)) && ((y > top) && ((y < bottom)));
    }

    /**
     * Is the cropping window's height or width less than 100.
     */
    private boolean isTooSmall() {
        return !hasMinimumSize();
    }
}

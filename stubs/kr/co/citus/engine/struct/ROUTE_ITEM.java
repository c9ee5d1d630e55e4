package kr.co.citus.engine.struct;

/**
 * Stand-in for the native navigation engine's struct: one row of the turn list.
 */
public class ROUTE_ITEM {
	public int image_id, dist_from_start, part_idx, road_id, xpos, ypos;
	public String next_road_name;
}

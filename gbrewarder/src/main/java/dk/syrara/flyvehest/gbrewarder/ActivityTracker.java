/*
 * Counts repeated activities per activity ID, keeping separate tallies for harvesting and placing;
 * the activity type picks which map a call reads or writes. The reward code increments a count,
 * checks it against an interval, and resets it once the interval is reached. One tracker per
 * player is kept for money and another for experience.
 */
package dk.syrara.flyvehest.gbrewarder;

import java.util.HashMap;
import java.util.Map;

public class ActivityTracker {
	
	/* Class members */
	private Map<Integer, Integer> _activityCountHarvest;
	private Map<Integer, Integer> _activityCountPlace;
	
	/* Class methods */
	public ActivityTracker() {
		_activityCountHarvest = new HashMap<Integer, Integer>();
		_activityCountPlace = new HashMap<Integer, Integer>();
	}
	
	/**
	 * A first call for an ID stores 1 and later calls add 1; a type other than HARVEST or PLACE
	 * changes nothing.
	 */
	public void increaseActivity(int activityID, GBRewarder.ActivityType activityType) {
		if(activityType == GBRewarder.ActivityType.HARVEST) {
			if(_activityCountHarvest.containsKey(activityID)) {
				_activityCountHarvest.put(activityID, _activityCountHarvest.get(activityID) + 1);
			} else {
				_activityCountHarvest.put(activityID, 1);
			}
		} else if(activityType == GBRewarder.ActivityType.PLACE) {
			if(_activityCountPlace.containsKey(activityID)) {
				_activityCountPlace.put(activityID, _activityCountPlace.get(activityID) + 1);
			} else {
				_activityCountPlace.put(activityID, 1);
			}
		}
	}
	
	/**
	 * Returns 0 for an ID never counted, so callers need no presence check; for example, three
	 * increases give 3, and a reset brings it back to 0.
	 */
	public int getActivityCount(int activityID, GBRewarder.ActivityType activityType) {
		if(activityType == GBRewarder.ActivityType.HARVEST) {
			if(_activityCountHarvest.containsKey(activityID)) {
				return _activityCountHarvest.get(activityID);
			} else {
				return 0;
			}
		} else if(activityType == GBRewarder.ActivityType.PLACE) {
			if(_activityCountPlace.containsKey(activityID)) {
				return _activityCountPlace.get(activityID);
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Stores 0 instead of removing the key, so the next increase takes the existing-key branch and
	 * yields 1.
	 */
	public void resetActivityCount(int activityID, GBRewarder.ActivityType activityType) {
		if(activityType == GBRewarder.ActivityType.HARVEST) {
			_activityCountHarvest.put(activityID, 0);
		} else if(activityType == GBRewarder.ActivityType.PLACE) {
			_activityCountPlace.put(activityID, 0);
		}
	}
	
}

/*
 * Stand-in for the host framework's mark of an activity service that also serves past days.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail {
}

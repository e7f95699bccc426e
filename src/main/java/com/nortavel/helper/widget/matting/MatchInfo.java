/*
 * Records one unknown pixel's chosen sample indices, match cost and alpha.
 */
package com.nortavel.helper.widget.matting;

class MatchInfo {
  int indexX, indexY;
  float alpha, cost, distToForeground, distToBackground;
}

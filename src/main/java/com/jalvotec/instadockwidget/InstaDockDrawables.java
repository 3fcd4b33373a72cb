/*
 * Builds the rounded-rectangle and state-list drawables used for dialog, header, button, category
 * and icon backgrounds from caller-supplied ARGB colors. Each getter creates a new drawable on
 * every call, so nothing is shared between views. Corner radius arrays hold eight values, an x/y
 * pair each for top-left, top-right, bottom-right and bottom-left, so arrays ending in four zeros
 * round only the top corners. The selector methods combine the single-shape getters into
 * StateListDrawables whose pressed and focused entries come before the enabled one.
 */
package com.jalvotec.instadockwidget;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class InstaDockDrawables {
	 
	 /**
	  * GradientDrawable and RoundRectShape take radii in pixels, not dp, so the corners look
	  * smaller on denser screens.
	  */
	 private static final float cornerRadius = 7;
	 
	 /**
	  * Solid fill in MainColor with all four corners rounded and no stroke.
	  */
	 public Drawable getDlgMainBkgndDrw(int MainColor){
	  GradientDrawable MainBkgndDrw = new GradientDrawable();
	  MainBkgndDrw.setColor(MainColor);
	  MainBkgndDrw.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
	  return MainBkgndDrw;
	 }

	 /**
	  * Same fill as getDlgMainBkgndDrw(int), but only the top corners are rounded, leaving the
	  * bottom edge square.
	  */
	 public Drawable getDlgFolderBkgndDrw(int MainColor){
		  GradientDrawable MainBkgndDrw = new GradientDrawable();
		  MainBkgndDrw.setColor(MainColor);
		  MainBkgndDrw.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
		  return MainBkgndDrw;
		 }

	 
	 /**
	  * Overload with no color: white fill and a 1-pixel black border, all corners rounded.
	  */
	 public Drawable getDlgMainBkgndDrw(){
	  GradientDrawable TextInputRect = new GradientDrawable();
	  TextInputRect.setColor(Color.WHITE);
	  TextInputRect.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
	  TextInputRect.setStroke(1,Color.BLACK);
	  return TextInputRect;
	 }
	 
	 /**
	  * Two stacked rounded rectangles form a 3-pixel frame. SD2 is drawn first in MainColor, and
	  * under LayerDrawable's default nested padding its padding of 3 on every side insets the next
	  * layer, so SD1 in BgndColor covers all but a 3-pixel rim.
	  */
	 public static Drawable getInstaDockActivityBkgndCenterDrw(int MainColor, int BgndColor, int alfa1, int alfa2){
		  // Color.argb keeps the RGB of MainColor and replaces its alpha with alfa1; for example,
		  // 0xFF336699 with alfa1 128 gives 0x80336699. alfa2 does the same for BgndColor.
		  int mainColor = Color.argb(alfa1, Color.red(MainColor),Color.green(MainColor),Color.blue(MainColor));
		  int bckColor = Color.argb(alfa2, Color.red(BgndColor),Color.green(BgndColor),Color.blue(BgndColor));
		  ShapeDrawable SD1;
		  ShapeDrawable SD2;
		  
		      RoundRectShape rs1 = new RoundRectShape(
		        new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null,
		        null);
		      SD1 = new ShapeDrawable(rs1);
		      SD1.getPaint().setColor(bckColor);
		      
		      RoundRectShape rs = new RoundRectShape(
		        new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null,
		        null);
		      SD2 = new ShapeDrawable(rs);
		      SD2.getPaint().setColor(mainColor);
		      SD2.setPadding(3,3,3,3);
		      
		      // Order matters: the frame color must be layer 0 so its padding pushes layer 1
		      // inward; swapped, SD2 would be drawn full-size over SD1 and hide it completely.
		      Drawable[] layers = new Drawable[2];
		      layers[0] = SD2;
		      layers[1] = SD1;
		      
		      LayerDrawable layerDrw = new LayerDrawable(layers);
		      
		      return layerDrw;  
	 }

	 /**
	  * Same frame as the center variant, but only the top corners are rounded and the bottom
	  * padding is 0, so the inner color reaches the bottom edge and the rim shows on the left, top
	  * and right only.
	  */
	 public static Drawable getInstaDockActivityBkgndDownDrw(int MainColor, int BgndColor, int alfa1, int alfa2){
		  int mainColor = Color.argb(alfa1, Color.red(MainColor),Color.green(MainColor),Color.blue(MainColor));
		  int bckColor = Color.argb(alfa2, Color.red(BgndColor),Color.green(BgndColor),Color.blue(BgndColor));
		  ShapeDrawable SD1;
		  ShapeDrawable SD2;
		  
		      RoundRectShape rs1 = new RoundRectShape(
		        new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, null,
		        null);
		      SD1 = new ShapeDrawable(rs1);
		      SD1.getPaint().setColor(bckColor);
		      
		      RoundRectShape rs = new RoundRectShape(
		        new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, null,
		        null);
		      SD2 = new ShapeDrawable(rs);
		      SD2.getPaint().setColor(mainColor);
		      SD2.setPadding(3,3,3,0);
		      
		      Drawable[] layers = new Drawable[2];
		      layers[0] = SD2;
		      layers[1] = SD1;
		      
		      LayerDrawable layerDrw = new LayerDrawable(layers);
		      
		      return layerDrw;  
	 }

	 /**
	  * Without a shape, each ShapeDrawable fills its bounds as a plain rectangle. The only padding
	  * is 3 pixels at the top, so the result is a flat BgndColor area under a 3-pixel MainColor
	  * line along the top edge.
	  */
	 public static Drawable getInstaDockActivityBkgndDrw(int MainColor, int BgndColor, int alfa1, int alfa2){
		  int mainColor = Color.argb(alfa1, Color.red(MainColor),Color.green(MainColor),Color.blue(MainColor));
		  int bckColor = Color.argb(alfa2, Color.red(BgndColor),Color.green(BgndColor),Color.blue(BgndColor));
		  ShapeDrawable SD1;
		  ShapeDrawable SD2;
		  
		      SD1 = new ShapeDrawable();
		      SD1.getPaint().setColor(bckColor);
		      
		      SD2 = new ShapeDrawable();
		      SD2.getPaint().setColor(mainColor);
		      SD2.setPadding(0,3,0,0);
		      
		      Drawable[] layers = new Drawable[2];
		      layers[0] = SD2;
		      layers[1] = SD1;
		      
		      LayerDrawable layerDrw = new LayerDrawable(layers);
		      
		      return layerDrw;  
	 }

	/**
	 * Header shape with a 3-pixel border in BgndColor and rounded top corners.
	 */
	public Drawable getDlgHdrDrw(int MainColor, int BgndColor){
	  
	  int[] colors = new int[3];
	  // This is an exact int comparison, so only opaque black 0xFF000000 matches; a black with any
	  // other alpha falls through to MainColor. Because all three gradient stops are equal, the
	  // fill is solid and the BR_TL orientation has no visible effect.
	  if (BgndColor == Color.BLACK)
	  {
		  colors[0] = BgndColor;
		  colors[1] = BgndColor;
		  colors[2]  = BgndColor;
	  }
	  else
	  {
		  colors[0] = MainColor;
		  colors[1] = MainColor;
		  colors[2]  = MainColor;
		  
	  }
	  GradientDrawable HdrDrw = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors);
	  HdrDrw.setStroke(3,BgndColor);
	  HdrDrw.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f  });
	  return HdrDrw;
	 }
	
	public Drawable getDlgFolderSettingsHdrDrw(int MainColor, int BgndColor, int GradientMode, int alfa){
		  
		  // BgndColorOri keeps MainColor with its original alpha before the next line replaces
		  // that alpha with alfa. It then serves as the border color and, in mode 1, as the bottom
		  // gradient stop.
		  int BgndColorOri = MainColor;
		  MainColor = Color.argb(alfa, Color.red(MainColor),Color.green(MainColor),Color.blue(MainColor));
		  int[] colors = new int[3];
		  // With three evenly spaced stops, mode 1 fades from the original color at the bottom to
		  // the alpha-adjusted color by mid-height, then holds it. For example, alfa 0 fades from
		  // opaque at the bottom to fully transparent at the middle. Any other mode gives a solid
		  // alpha-adjusted fill.
		  if (GradientMode == 1)
		  {
			  colors[0] = BgndColorOri;
			  colors[1] = MainColor;
			  colors[2]  = MainColor;
		  }
		  else
		  {
			  colors[0] = MainColor;
			  colors[1] = MainColor;
			  colors[2]  = MainColor;
		  }
		  GradientDrawable HdrDrw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		  HdrDrw.setStroke(3,BgndColorOri);
		  HdrDrw.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
		  return HdrDrw;
		 }
	
	/**
	 * GradientMode 1 blends MainColor at the bottom into BgndColor by mid-height, leaving the
	 * upper half BgndColor; any other value gives solid MainColor. The border is always 3 pixels
	 * of BgndColor, and only the top corners are rounded.
	 */
	public Drawable getDlgSettingsHdrDrw(int MainColor, int BgndColor, int GradientMode){
		  
		  int[] colors = new int[3];
		  if (GradientMode == 1)
		  {
			  colors[0] = MainColor;
			  colors[1] = BgndColor;
			  colors[2]  = BgndColor;
		  }
		  else
		  {
			  colors[0] = MainColor;
			  colors[1] = MainColor;
			  colors[2]  = MainColor;
		  }
		  GradientDrawable HdrDrw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		  HdrDrw.setStroke(3,BgndColor);
		  HdrDrw.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f  });
		  return HdrDrw;
		 }


	
	 /**
	  * The gradient runs TOP_BOTTOM here, so in mode 1 MainColor sits at the top edge rather than
	  * the bottom.
	  */
	 public Drawable getCategoryRect(int MainColor, int BgndColor, int GradientMode){
	  
	  int[] colors = new int[3];
	  if (GradientMode == 1)
	  {
		  colors[0] = MainColor;
		  colors[1] = BgndColor;
		  colors[2]  = BgndColor;
	  }
	  else
	  {
		  colors[0] = MainColor;
		  colors[1] = MainColor;
		  colors[2]  = MainColor;
	  }
	  GradientDrawable CategoryRect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
	  CategoryRect.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius  });
	  // The stroke test is against 0, while the fill test is against 1. Mode 0 gets a BgndColor
	  // border; every other value, including 1, gets a MainColor border. For example, mode 2 gives
	  // a solid MainColor fill with a MainColor border, so the border does not show.
	  if (GradientMode == 0)
		  CategoryRect.setStroke(2,BgndColor);
	  else
	  	  CategoryRect.setStroke(2,MainColor);
	  return CategoryRect;
	 }
	 

	 /**
	  * Button resting state: fill with a 3-pixel stroke and all corners rounded. getButtonSelector
	  * uses it for the enabled state.
	  */
	 public static Drawable getBttRectangle(int BgndColor, int StrokeColor){
		  GradientDrawable BttRectangle = new GradientDrawable();
		  BttRectangle.setColor(BgndColor);
		  BttRectangle.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
		  BttRectangle.setStroke(3, StrokeColor);
		  return BttRectangle;
		 }	 
	 
	 public static Drawable getSettingsActivityRectangle(int BgndColor, int StrokeColor, int alfa){
		  GradientDrawable BttRectangle = new GradientDrawable();
		  // The fill alpha becomes alfa, then the stroke gets 25 less, clamped at 0. For example,
		  // alfa 200 gives stroke alpha 175, while alfa 10 gives 0 and the border vanishes.
		  BgndColor = Color.argb(alfa, Color.red(BgndColor),Color.green(BgndColor),Color.blue(BgndColor));
		  alfa = alfa - 25;
		  if (alfa < 0) alfa = 0;
		  StrokeColor = Color.argb(alfa, Color.red(StrokeColor),Color.green(StrokeColor),Color.blue(StrokeColor));
		  BttRectangle.setColor(BgndColor);
		  BttRectangle.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
		  BttRectangle.setStroke(3, StrokeColor);
		  return BttRectangle;
		 }	 
	 
	 /**
	  * Produces exactly the same drawable as getRoundRectPressed.
	  */
	 public Drawable getBttRectPressed(int BttPressedColor){
		  GradientDrawable RoundRectPressed = new GradientDrawable();
		  RoundRectPressed.setColor(BttPressedColor);
		  RoundRectPressed.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
		  return RoundRectPressed;
		 }

	 /**
	  * Square-cornered fill; getSettingDrwSelector uses it for every state.
	  */
	 public Drawable getRectPressed(int BttPressedColor){
		  GradientDrawable RoundRectPressed = new GradientDrawable();
		  RoundRectPressed.setColor(BttPressedColor);
		  return RoundRectPressed;
		 }

	 public Drawable getRoundRectPressed(int BttPressedColor){
		  GradientDrawable RoundRectPressed = new GradientDrawable();
		  RoundRectPressed.setColor(BttPressedColor);
		  RoundRectPressed.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
		  return RoundRectPressed;
		 }

	 /**
	  * Pressed and focused look for getButtonSelector. The stroke matches getBttRectangle, so only
	  * the fill changes on press.
	  */
	 public Drawable getRoundBttRectPressed(int BttPressedColor, int StrokeColor){
		  GradientDrawable RoundRectPressed = new GradientDrawable();
		  RoundRectPressed.setColor(BttPressedColor);
		  RoundRectPressed.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
		  RoundRectPressed.setStroke(3, StrokeColor);
		  return RoundRectPressed;
		 }

	 /**
	  * Fill in BgndColor with a 2-pixel border in BttPressedColor, all corners rounded.
	  */
	 public Drawable getAppSelected(int BttPressedColor, int BgndColor){
		  GradientDrawable RoundRectPressed = new GradientDrawable();
		  RoundRectPressed.setColor(BgndColor);
		  RoundRectPressed.setStroke(2,BttPressedColor);
		  RoundRectPressed.setCornerRadii(new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
		  return RoundRectPressed;
		 }

	 
	 /**
	  * StateListDrawable picks the first entry whose state set matches, so pressed wins over
	  * focused, and both win over enabled. A disabled view matches no entry and draws nothing.
	  * Each state gets its own new GradientDrawable.
	  */
	 public Drawable getCategoryDrwSelector(int MainColor, int BgndColor, int BttPressedColor, int GradientMode) {
		  
		  StateListDrawable CategoryDrwSelector = new StateListDrawable();		  
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_pressed }, getRoundRectPressed(BttPressedColor));
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_focused }, getRoundRectPressed(BttPressedColor));
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_enabled }, getCategoryRect(MainColor, BgndColor, GradientMode));
		  return CategoryDrwSelector;
		 }

	 /**
	  * The icon as a bitmap: a BitmapDrawable's own, or any other drawable, such as an adaptive or
	  * vector icon, drawn at its intrinsic size.
	  */
	 public static Bitmap getBitmap(Drawable img) {
		 // A BitmapDrawable hands back its own bitmap directly. Other drawables report -1 when
		 // they have no intrinsic size, and createBitmap rejects sizes below 1, so Math.max forces
		 // at least 1x1; a ColorDrawable, for example, renders into a single pixel.
		 if (img instanceof BitmapDrawable)
			 return ((BitmapDrawable) img).getBitmap();
		 Bitmap bmp = Bitmap.createBitmap(Math.max(img.getIntrinsicWidth(), 1), Math.max(img.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(bmp);
		 img.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
		 img.draw(canvas);
		 return bmp;
	 }

	 /**
	  * Pressed and focused states show the icon with a glow in BttSelectedColor, while the enabled
	  * state shows img itself. Both drawings start at 0,0 without scaling, so an icon larger than
	  * DefaulIconSize is cropped at the right and bottom.
	  */
	 public Drawable getCategoryDrwIconSelector(int BttSelectedColor, Drawable img, int DefaulIconSize) {
		  
		 Paint mShadow = new Paint();
		 mShadow.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.OUTER));
		 mShadow.setColor(BttSelectedColor);
		 
		 Bitmap bmOverlay = Bitmap.createBitmap(DefaulIconSize, DefaulIconSize, Bitmap.Config.ARGB_8888);
		 Canvas canvas = new Canvas(bmOverlay);
		 
		 // Draw a blurred glow around the icon outline, then the icon on top
		 Bitmap imgt = getBitmap(img);
		 // extractAlpha gives a mask of only the icon's alpha. The paint colors that mask with
		 // BttSelectedColor, and the OUTER blur spreads it 10 pixels outside the outline only,
		 // leaving the inside for the icon drawn next.
		 canvas.drawBitmap(imgt.extractAlpha(), 0, 0, mShadow);
		 canvas.drawBitmap(imgt, 0, 0, null);
		 
		 Drawable d = new BitmapDrawable(bmOverlay);
		 d.setBounds(0, 0, DefaulIconSize, DefaulIconSize);

		 
		  StateListDrawable CategoryDrwSelector = new StateListDrawable();		  
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_pressed }, d);
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_focused }, d);
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_enabled }, img); 
		  return CategoryDrwSelector;
		 }

	 /**
	  * Pressed and focused both get getRoundBttRectPressed, and enabled gets getBttRectangle. All
	  * share StrokeColor, so only the fill color changes between states.
	  */
	 public Drawable getButtonSelector(int BgndColor, int BttPressedColor, int StrokeColor) {
		  
		 StateListDrawable CategoryDrwSelector = new StateListDrawable();		  
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_pressed }, getRoundBttRectPressed(BttPressedColor, StrokeColor));
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_focused }, getRoundBttRectPressed(BttPressedColor, StrokeColor));
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_enabled }, getBttRectangle(BgndColor, StrokeColor));
		  return CategoryDrwSelector;
		 }

	 /**
	  * Only pressed and focused have entries, so in every other state the selector draws nothing
	  * and the view's own content stays uncovered.
	  */
	 public Drawable getAppDrwSelector(int BttPressedColor) {
		  
		  StateListDrawable CategoryDrwSelector = new StateListDrawable();		  
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_pressed }, getRoundRectPressed(BttPressedColor));
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_focused }, getRoundRectPressed(BttPressedColor));
		  return CategoryDrwSelector;
		 }

	 /**
	  * All three states use the square getRectPressed: BttPressedColor when pressed or focused,
	  * BgndColor when merely enabled.
	  */
	 public Drawable getSettingDrwSelector(int MainColor, int BgndColor, int BttPressedColor, int GradientMode) {
		  
		  StateListDrawable CategoryDrwSelector = new StateListDrawable();		  
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_pressed }, getRectPressed(BttPressedColor));
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_focused }, getRectPressed(BttPressedColor));
		  CategoryDrwSelector.addState(new int[] { android.R.attr.state_enabled }, getRectPressed(BgndColor));
		  return CategoryDrwSelector;
		 }

}

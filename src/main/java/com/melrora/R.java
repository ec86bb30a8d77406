package com.melrora;

public final class R {
    public static final class attr {
        /**  List of available wheel sets 
@hide        */
        public static final int itemsCount = 0x7f0100a0;
        /**  Selected wheel from list (starting from 0) 
@hide        */
        public static final int selectedItem = 0x7f0100a1;
        /**  Maximum angle (in degrees) of wheels display. Wheel set radius will depend on that angle
@hide        */
        public static final int maxThetaAngle = 0x7f0100a2;
        /**  Minimum alpha value of wheel set. Must be in range of [0-1) 
@hide        */
        public static final int minAlpha = 0x7f0100a3;
        /** Minimum quantity of wheels displayed on one side of wheel set 
@hide        */
        public static final int minQuantity = 0x7f0100a4;
        /** Maximum quantity of wheels displayed on one side of wheel set. Actual quantity will be maxTheta/minTheta 
@hide        */
        public static final int maxQuantity = 0x7f0100a5;
        /**  Maximum scrolling velocity to prevent from accidental fling. Must be in range of [0-1) 
@hide        */
        public static final int maxScrollingVelocity = 0x7f0100a6;
        /**  Maximum scrolling distance each finger move will produce 
@hide        */
        public static final int maxScrollingDistance = 0x7f0100a7;
        /**  Scrolling uncertainty timeout in milliseconds since scrolling onDown event until scrolling onFling event occurred 
@hide        */
        public static final int scrollToFlingUncertaintyTimeout = 0x7f0100a8;
        /**  Wheel rotation animation duration value in milliseconds 
@hide        */
        public static final int animationDuration = 0x7f0100a9;
        /**  Maximum size of wheel bitmap in dp 
@hide        */
        public static final int panel_height = 0x7f0100aa;
        /**  Maximum size of wheel bitmap in dp 
@hide        */
        public static final int panel_width = 0x7f0100ab;
    }
    public static final class id {
        public static final int carousel_item_container = 0x7f0d00a7;
    }
    public static final class layout {
        public static final int carousel_item_holder = 0x7f040023;
    }
    public static final class string {
        public static final int app_name = 0x7f07005b;
    }
    public static final class styleable {
        /**  Attributes of the Carousel view 
@hide        */
        public static final int[] Carousel = { 0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9, 0x7f0100aa, 0x7f0100ab };
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#animationDuration}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Wheel rotation animation duration value in milliseconds 


         */
        public static final int Carousel_animationDuration = 9;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#itemsCount}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  List of available wheel sets 


         */
        public static final int Carousel_itemsCount = 0;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#maxQuantity}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Maximum quantity of wheels displayed on one side of wheel set. Actual quantity will be maxTheta/minTheta 


         */
        public static final int Carousel_maxQuantity = 5;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#maxScrollingDistance}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Maximum scrolling distance each finger move will produce 


         */
        public static final int Carousel_maxScrollingDistance = 7;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#maxScrollingVelocity}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Maximum scrolling velocity to prevent from accidental fling. Must be in range of [0-1) 


         */
        public static final int Carousel_maxScrollingVelocity = 6;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#maxThetaAngle}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Maximum angle (in degrees) of wheels display. Wheel set radius will depend on that angle 


         */
        public static final int Carousel_maxThetaAngle = 2;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#minAlpha}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Minimum alpha value of wheel set. Must be in range of [0-1) 


         */
        public static final int Carousel_minAlpha = 3;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#minQuantity}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Minimum quantity of wheels displayed on one side of wheel set 


         */
        public static final int Carousel_minQuantity = 4;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#scrollToFlingUncertaintyTimeout}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Scrolling uncertainty timeout in milliseconds since scrolling onDown event until scrolling onFling event occurred 


         */
        public static final int Carousel_scrollToFlingUncertaintyTimeout = 8;
        /**
          
<p>This symbol is the offset where the {@link com.melrora.R.attr#selectedItem}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Selected wheel from list (starting from 0) 


         */
        public static final int Carousel_selectedItem = 1;
        /**
          
<p> This symbol is the offset where the {@link com.melrora.R.attr#panel_height}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Maximum size of wheel bitmap in dp 


         */
        public static final int Carousel_panel_height = 10;
        /**
          
<p> This symbol is the offset where the {@link com.melrora.R.attr#panel_width}
attribute's value can be found in the {@link #Carousel} array.
@hide @attr description  Maximum size of wheel bitmap in dp 


         */
        public static final int Carousel_panel_width = 11;
    };
}

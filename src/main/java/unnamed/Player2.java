/*
 * Drives one on-screen actor as a timed state machine. Each update() call does nothing until
 * tickInterval milliseconds have passed since the last processed tick, then runs the branch for
 * the current state. That branch steps stateTimer, frame, spriteIndex, position and velocity, and
 * may write the shared static GameStage.scrollX to pan the view. setState() resets the timer and
 * seeds velocities before entering a state, and states hand off along paths such as 1→2→3→4→5→6 or
 * 101, with 6, 7, 77 and 777 ending in 10. keepGun() is the shared per-tick motion step for the
 * firing states.
 */
package unnamed;

public final class Player2 
{    
  /**
   * Starts at 0, so the first update() call passes the time check at once for any ordinary
   * interval.
   */
  private long lastTick; // 上次更新时间;
  public int tickInterval; // 更新时间间隔;

  public int frame;    // 当前显示的帧编号
  public int aimState;
  public int state;  // 当前状态编号。
  public int posX, posY;   // 当前位置
  public int stateTimer;
  public int speedX, speedY;

  /**
   * Running counter for frame stepping in states 6 and 7; it is set back to 11 by setState(), by
   * state 4's no-parachute branch and on every state 10 tick.
   */
  private int baseFrame = 11;





  /**
   * -1 is the start value; states 6, 7 and 77 raise it by one per tick only while it is below 6,
   * so it climbs 0,1,...,6 and stays at 6, and the modulo 7 never wraps it.
   */
  public int spriteIndex = -1; 

  private void keepGun()
    {
      System.out.println("==================keepGun===================");

          
       // Moves only while the actor is on the inner side of a diagonal boundary: twice the
       // distance left to viewHeight must be at least the distance left to viewWidth-25; outside
       // it the actor stays still.
       if ( 2*(GameStage.viewHeight - posY) >= (GameStage.viewWidth-25)-posX) 
              {
               //防出界检测
               posY +=            speedY ;
               posX +=            speedX ;
             }
       
       
       // The net effect is that aimState is -1 after every call.
       if (aimState != -1) // 动画未停
          {            
              aimState = -1;
              

          }     

    }



  public final void setState(int s)
  {
  
    // Every entry restarts the timer and frame counter, so each state's tick counts begin from 1
    // on its first update.
    stateTimer = 0;
    baseFrame = 11;
    state = s;

    // Frame 5 puts state 7's first tick in its 5..8 stepping range.
    if (s == 7)
    {
      
        frame = 5;
    }
    if (s == 77)
    {
      
        // Seeds the velocity that state 77's movement step adds each tick.
        speedX = 4;speedY = 2;
        return;
    }
    if (s == 777)
    {
      
        speedX = 2;speedY = 1;
        return;
    }

  }

  /**
   * x is always applied; y stops at 195, e.g. posY 190 with y 8 lands on 195, not 198.
   */
  private void moveClamped(int x, int y, int clampMax) // 移动一点位置，防止走出屏幕边界;
  {
    posX += x;
    if ((posY + y) >= 195) // 防出界检测
    {
      posY = 195;
      return;
    }
else       posY += y;
}




   public final void update()
   { 
      // lastTick is only refreshed inside this block, so calls made sooner than tickInterval leave
      // all state unchanged.
      if( System.currentTimeMillis() - lastTick >= tickInterval )
            {

        switch (state)
        {
          case 1:// 降落;
          {
           
             

            spriteIndex = -1; // 强行显示伞头
            // The old value is compared before the increment, so the switch to state 2 happens on
            // the 12th tick when starting from 0.
            if (stateTimer++ > 10)
            {
              state = 2;
              frame = 0;
              stateTimer = 0;
            }
            break;
          }
          case 2:// 等级1- 伞兵滑翔;

          {
            // Pans the view by speedX whenever the actor is more than half a screen away from
            // scrollX.
            if (Math.abs(posX - GameStage.scrollX) > (GameController.screenWidth / 2))
            {
              GameStage.scrollX -= speedX;
            }

            // Speed multiplier grows by one every 10 ticks: timer 0-9 gives 1, 10-19 gives 2.
            int a = (stateTimer++ / 10) + 1;
           
            
            moveClamped(a * speedX, a * speedY, 0);
            // moveClamped caps posY at 195, so this test is reached once the actor descends far
            // enough.
            if (posY >= 175) // 如果到了最底层
            {
              state = 3;
              frame = 1;
              speedY = 0;
              stateTimer = 0;
              // Keeps the glide multiplier in the horizontal speed for the following states.
              speedX *= a;
            }
          }
          break;

          case 3:{// 等级1- 开伞;
          {
            moveClamped(speedX, speedY, 0);
            // Frame 1 becomes 2 at once; frames 2 and 3 each wait three ticks (timer 0..2), then
            // advance on the fourth.
            switch (frame)
            {
              case 1: //降落下0
              {
                frame++;
                break;
              }
              case 2: // 缓冲时间到了。开伞
              {
                if (stateTimer <= 2)
                {
                  stateTimer++;
                  break;
                }
                frame = 3;
                speedY = -2;
                stateTimer = 0;
                break;
              }
              case 3: // 开伞完后缓冲时间
              {
                if (stateTimer <= 2)
                {
                  stateTimer++;
                  break;
                }
                frame = 4;
                speedY = -2;
                stateTimer = 0;
                state = 4;
                speedX = 1;
                 // Integer division: a revealWidth of 30 gives speedX 2, and anything under 22
                 // gives 0 or 1, which triggers the steep speedY 57 drop.
                 speedX *= GameStage.revealWidth/11;//currentPower
                if (speedX < 2)
                  speedY =            57;

                System.out.println("vx===" + speedX);
                break;
              }
            }
if (Math.abs(posX - GameStage.scrollX) > (GameController.screenWidth / 2))              GameStage.scrollX -= speedX;
            break;
          }
}
          case 4:// 等级1 - 航程;
          {
            int BackSpeed = 6;
            stateTimer++;
            // Downward speed grows with the timer: ticks 1,2,3,4 add 0,1,1,2.
            speedY +=  + stateTimer / 2;
            // Outside the diagonal boundary the state becomes 5, but the rest of this case still
            // runs in the same tick.
            if( 2*(GameStage.viewHeight - posY) >=  (GameStage.viewWidth-25)-posX)
                { posY +=                              speedY            ;
              posX +=                      BackSpeed +speedX    ;
                 }
                else {
                state = 5;

                }

            if (speedX>= 8)
            {
                System.out.println("-----------------vx>=8-----------------");
              switch (stateTimer)
              {
                case 2:
                  frame = 5;
                  break;
                case 3:
                  frame = 4;
                  break;
              }
              if (stateTimer >= 4 && stateTimer % 2 == 0){
                // Masking off the sign bit keeps the value nonnegative, so the frame is 0, 1 or 2
                // on even ticks from 4 on.
                frame = (GameController.random.nextInt() & 0x7fffffff) % 3;
              }
            }
            else if (speedX >= 2 )
            {
              switch (stateTimer)
              {
                case 2://降落伞0
                  frame = 2;
                  break;
                case 3://降落伞1
                  frame = 1;
                  break;
              }
                System.out.println("-----------------vx>=2-----------------");
            }
            else
            { //无降落伞  
              // The timer is reset after the increment above, so speedY gains 1/2 = 0 each tick
              // and stays constant here.
              stateTimer = 0;
              frame = 12;
              baseFrame = 11;
            }
            // Applies a one-time forward push and fixed slow velocities when the boundary was
            // crossed this tick.
            if (state == 5) // 到底了，近地。
            {
              BackSpeed = 5;
              posX += speedX + BackSpeed;
              stateTimer = 0;
              speedX = 4;
              speedY = 2;
            }
            // Panning happens only while scrollX is within viewWidth-25 of the screen width and
            // the actor is more than half a screen from it.
            if ( Math.abs(GameStage.scrollX - GameController.screenWidth) < (GameStage.viewWidth-25))
    if (Math.abs(posX - GameStage.scrollX) > (GameController.screenWidth / 2))
              GameStage.scrollX -= speedX + BackSpeed;
            break;
          }

          case 5:// changeLevel_过关;
          {
System.out.println("currentPower==================================" + GameStage.revealWidth/11);

            stateTimer++;
            
            // Three endings chosen by revealWidth/11: 8 or more, 2 to 7, or below 2.
            if (GameStage.revealWidth/11  >= 8)
            {
              System.out.println("过关啦88888888888888888888888888888过关啦");
              // Timer 1 drops and shows frame 0, 2-3 frame 1, 4-5 frame 10, and the 6th tick moves
              // to state 101.
              if (stateTimer <= 1)
              {
                posY += speedX + 10;
                frame = 0;
              }
              else if (stateTimer <= 3)
              {
                frame = 1;
              }
              else if (stateTimer <= 5)
                frame = 10;
              else
                state = 101;
            }
            else if (GameStage.revealWidth/11  >= 2)
            {
              System.out.println("过关啦22222222222222222222222222222222过关啦");
              // Timer 1-5 shows frame 0 and drops, 6-7 frame 11, the 8th tick moves to state 101.
              if (stateTimer <= 5)
              {
                frame = 0;
                posY += speedX + 4;
              }
              else if (stateTimer <= 7)
                frame = 11;
              else
                state = 101;

            }
            else
            {
              System.out.println("222222222222222222222222222222222222222222222");
              // Weak power skips the ending and enters state 6 with a fresh timer.
              posY += 5;
              state = 6;
              stateTimer = 0;
            }

            // This velocity step is added in all three branches, on top of any drop above.
            posY +=           speedY ;
            posX +=           speedX ;

   if ( Math.abs(GameStage.scrollX   - GameController.screenWidth) < (GameStage.viewWidth-25))
            if (Math.abs(posX - GameStage.scrollX) > (GameController.screenWidth / 2))
              GameStage.scrollX -= speedX;
            break;

          }
          case 6:// 状态6落伞开枪
          {
            System.out.println("state6----currentFrame======" + frame) ;//状态6落伞开枪
            // Runs 12 ticks (timer 0..11) before switching to state 10.
            if (stateTimer <= 11)
            {
              stateTimer++;

              if (frame >= 12 && frame < 16)
              {
                // With frame 12 and baseFrame 11 the frames go 12,13,14,15,16 over five ticks; 16
                // leaves the range and spriteIndex starts counting.
                frame = (baseFrame + 1) % 17;
                  
                baseFrame++;
              }
              else if (spriteIndex >= -1&&spriteIndex < 6)
              {
                spriteIndex++;
                spriteIndex %= 7;
              }
            }
            else{
              state = 10;
            }

            keepGun();
            break;
          }
          case 7:// 加速开枪;
          {
            if (stateTimer <= 11)
            {
              System.out.println("state7--------currentFrame==========================" + frame);
              stateTimer++;
              // From setState(7) (frame 5, baseFrame 11) the frames go 6,7,8,9; at 9 the branch
              // ends and spriteIndex advances instead.
              if (frame >= 5 && frame < 9)
              {
                baseFrame++;
                frame = (baseFrame - 6) % 12;
              }
              else
              {
                if (spriteIndex >= -1 && spriteIndex < 6)
                {
                  spriteIndex++;
                  spriteIndex %= 7;
                }
                System.out.println("currentFrame1==============" + spriteIndex);
              }
                
          // Uses a tighter boundary (viewWidth-65) and moves down by speedY+30 while moving left
          // by speedX+10.
          if( 2*(GameStage.viewHeight - posY) >=  (GameStage.viewWidth-65)-posX)      
              {
            posY +=                    speedY + 30;
              posX -=                      speedX + 10;
             }

            }
           
          else{
              state = 10;
            }

            keepGun(); 
            break;
          }
          case 10:// 射击机枪的状态;扫描过场;
          {

            // Idle state: keeps resetting baseFrame and runs the shared motion step each tick.
            baseFrame = 11;
            keepGun();
            break;
          }
          case 55:// 过场动画控制;
          {

            stateTimer++;
            // Timer 1 shows frame 0, 2-3 frame 11, 4-9 frame 10, 10-12 keep frame 10, and the 13th
            // tick moves to state 101.
            if (stateTimer < 2)
              frame = 0;
            else if (stateTimer < 4)
              frame = 11;
            else if (stateTimer < 10)
              frame = 10;
            if (stateTimer >= 13)
            {
              state = 101;
              System.out.println("level win...");
            }
            posY +=           speedY ;
            posX +=            speedX ;
            break;
          }

          case 77://开大炮变身;
          {
            // Runs 15 ticks (timer 0..14), then switches to state 10.
            if (stateTimer <= 14)
            {
              stateTimer++;
              System.out.println("77------currentFrame" + frame);
              // Timer 1-3 shows frame 0, tick 4 frame 13, 5 frame 14, 6-7 frame 15, and from 8
              // spriteIndex advances.
              if (stateTimer <= 3)
              {
                frame = 0;
              }
              else if (stateTimer < 4)
              {
                frame = 12;
              }
              else if (stateTimer < 5)
              {
                frame = 13;
              }
              else if (stateTimer < 6)
              {
                frame = 14;
              }
              else if (stateTimer <= 7)
              {
                frame = 15;
              }
              else
              {
                if (spriteIndex >= -1 && spriteIndex < 6)
                {
                  spriteIndex++;
                  spriteIndex %= 7;
                }
                System.out.println("currentFrame1==============" + spriteIndex);
              }
              
           
              
              if( 2*(GameStage.viewHeight - posY) >=  (GameStage.viewWidth-65)-posX)      
              {
                posY +=                      speedY + 25;
                posX +=                       speedX + 10;
              }
            }
          
            else{
              state = 10;
            }
            break;
          }

          case 101:{// 过场动画结束;


            posY +=           speedY ;
            posX +=            speedX ;

            // Drifts until past the right view edge, then sets state 100, which no case handles,
            // so later ticks only log.
            if (posX > GameStage.viewWidth) // 防出界检测
              state = 100;
            break;
          }
          case 777:{
            // Ticks 1-3 end on frame 5 (4+1), tick 4 on 4, tick 5 on 3, tick 6 on 0; the 8th call
            // enters state 10.
            if (stateTimer <= 6)
            {
              stateTimer++;
              if (stateTimer <= 3)
              {
                frame = 4;
              }
              else if (stateTimer <= 4)
              {
                frame = 3;
              }
              else if (stateTimer <= 5)
              {
                frame = 2;
              }
              else if (stateTimer <= 6)
              {
                frame = 0;
              }
              //帧循环播放
              if (stateTimer <= 5)
              {
                frame = (frame +1) % 6;
              }
      
                if( 2*(GameStage.viewHeight - posY) >=  (GameStage.viewWidth-25)-posX)      
              {
                posY +=          speedY;
                posX +=           speedX;
              }
            }
            else{
              state = 10;
            }
            break;
          }

        }//switch

        
              System.out.println("state="+state) ;
              
                      // Stamped after the work, so the interval is counted from the end of this
                      // tick.
                      lastTick = System.currentTimeMillis();
            }
      return;


    }

  //function


}
//class

#!/usr/bin/env bash
# Makes the app's placeholder art (res/drawable) and sounds (res/raw) with ImageMagick and sox:
# one plain shape each, a word on each button, the digit on each digit image, a short tone each.
# Run from the project root: bash scripts/make-art.sh
set -euo pipefail
D=src/main/res/drawable
R=src/main/res/raw
mkdir -p "$D" "$R"
FONT=DejaVu-Sans-Bold

# name width height shape(rect|circle) fill text-colour word [point size]
shape() {
  local draw
  case "$4" in
    rect) draw="roundrectangle 1,1 $(($2-2)),$(($3-2)) 8,8" ;;
    circle) draw="circle $(($2/2)),$(($3/2)) $(($2/2)),1" ;;
  esac
  convert -size "$2x$3" xc:none -fill "$5" -draw "$draw" \
    -font "$FONT" -fill "$6" -pointsize "${8:-$(( $3 * 2 / 5 ))}" -gravity center -annotate 0 "$7" "$D/$1.png"
}

# Toolbar: dark when idle, amber while pressed.
for b in analog:Gauges map:Map parameters:Params settings:Setup camera:Video fuel:Fuel; do
  shape "btn_${b%%:*}" 96 48 rect '#37474F' white "${b#*:}"
  shape "btn_${b%%:*}_glow" 96 48 rect '#FFB300' black "${b#*:}"
done
# Buttons with an idle (_off) and a pressed (_on, or no suffix) state.
for b in add_station:+Station refresh:Refresh stats:Stats reset_fuel:Reset upload:Upload tracking:Track \
         price:Price nav:Navi; do
  shape "${b%%:*}_off" 96 48 rect '#455A64' white "${b#*:}"
  shape "${b%%:*}_on" 96 48 rect '#FF6F00' black "${b#*:}"
done
for b in number_plus:+ number_minus:-; do
  shape "${b%%:*}_off" 48 36 rect '#455A64' white "${b#*:}"
  shape "${b%%:*}" 48 36 rect '#FF6F00' black "${b#*:}"
done
shape fuel_dialog_ok_off 96 48 rect '#2E7D32' white OK
shape fuel_dialog_ok 96 48 rect '#A5D6A7' black OK
shape fuel_dialog_cancel_off 96 48 rect '#455A64' white Cancel
shape fuel_dialog_cancel 96 48 rect '#E53935' white Cancel
shape switch_on 64 40 rect '#43A047' white ON
shape switch_off 64 40 rect '#616161' white OFF
shape parameters_on 96 48 rect '#1B5E20' white ''
shape parameters_off 96 48 rect '#263238' white ''
# Video controls.
shape rec 96 48 rect '#B71C1C' white REC
shape rec_on 96 48 rect '#FF8A80' black REC
shape play 96 48 rect '#1565C0' white Play
shape pause 96 48 rect '#F9A825' black Pause
shape pause2 96 48 rect '#FFF176' black Pause
shape stop 96 48 rect '#424242' white Stop
shape stop_on 96 48 rect '#BDBDBD' black Stop
# Road-event buttons: blue, red while pressed; notification symbols: red discs.
for e in fotoradar:Camera policja:Police wypadek:Crash trafficjam:Jam redlightcamera:Red badweather:Weather; do
  shape "${e%%:*}" 96 48 rect '#1565C0' white "${e#*:}"
  shape "${e%%:*}_active" 96 48 rect '#C62828' white "${e#*:}"
done
for e in radar:CAM policeman:POL crash:CR trafficjam:JAM redlightcamera:RED badweather:WX; do
  shape "${e%%:*}_notif" 48 48 circle '#D32F2F' white "${e#*:}"
done
# Direction arrows: a black triangle pointing that way.
for a in n:0 ne:45 e:90 se:135 s:180 sw:225 w:270 nw:315; do
  convert -size 48x48 xc:none -fill black -draw "translate 24,24 rotate ${a#*:} polygon 0,-20 14,16 -14,16" \
    "$D/arrow_${a%%:*}.png"
done
# Digit displays: a green digit on black.
for n in 0 1 2 3 4 5 6 7 8 9; do
  shape "lcd$n" 24 36 rect black '#00E676' "$n"
  shape "big_lcd_$n" 36 54 rect black '#00E676' "$n"
done
shape fuel_unit_01 64 24 rect black white l/100km
shape fuel_unit_02 64 24 rect black white l/h
shape fuel_symbol_95_h 40 40 circle '#FDD835' black 95
shape fuel_symbol_98_h 40 40 circle '#FDD835' black 98
shape fuel_symbol_on_h 40 40 circle '#FDD835' black ON
shape fuel_symbol_lpg 40 40 circle '#90CAF9' black LPG
# Map markers and notification icons.
shape marker_off 48 48 circle '#9E9E9E' black P
shape marker_disabled 48 48 circle '#E53935' white P
shape car_marker_big 64 64 circle '#1E88E5' white CAR
shape ic_stat_notify_g 24 24 circle '#43A047' white ''
shape ic_stat_notify_y 24 24 circle '#FDD835' black ''
shape no_photo 160 120 rect '#757575' white 'No photo'
# Fuel station brands: a coloured disc with the brand's whole name, sized to fit the disc.
colours=('#C62828' '#2E7D32' '#1565C0' '#B26A00' '#6A1B9A' '#00838F' '#EF6C00' '#4E342E' '#AD1457')
i=0
for s in agip aral as24 asda bliska bp cepsa dkv eni esso gulf jet lotos lukoil moya neste omv orlen other \
         shell statoil tanka texaco topaz total trb; do
  size=$(( 56 / ${#s} > 14 ? 14 : 56 / ${#s} ))
  shape "station_symbol_$s" 48 48 circle "${colours[$((i % 9))]}" white "$(echo "$s" | tr a-z A-Z)" "$size"
  i=$((i + 1))
done

# Sounds: a short sine tone each, told apart by pitch.
for t in sound_1:660:0.05 click:1200:0.03 beep:880:0.25 switch_sound:990:0.06 ok_sound:1320:0.15 cancel_sound:440:0.15; do
  IFS=: read -r name freq len <<< "$t"
  sox -n -r 22050 -c 1 -b 16 "$R/$name.wav" synth "$len" sine "$freq" vol 0.5
done

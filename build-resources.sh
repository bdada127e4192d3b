#!/usr/bin/env bash
# Packages src/main/res and Android-PullToRefresh's res with aapt, each resource pinned to the
# id that the committed src/main/java/com/rd/qdjr/R.java gives it (two passes).
set -euo pipefail
cd "$(dirname "$0")"
T=${OUT:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/pulltorefresh" "$T/monitor" "$T/public/values" "$T/generated-sources/r"
mkdir -p "$T/pulltorefresh" "$T/monitor" "$T/public/values" "$T/resources" "$T/generated-sources/r"
unzip -q -o target/archives/pulltorefresh.apklib -d "$T/pulltorefresh"
unzip -q -o target/archives/monitor.aar classes.jar -d "$T/monitor"
PTR="$T/pulltorefresh/res"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S "$PTR" --auto-add-overlay \
  -I "$FW" -F "$T/resources/free.ap_"
# every type/name defined, as R.java spells it
aapt dump resources "$T/resources/free.ap_" \
  | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' | sort -u \
  | sed 's/\./_/g' > "$T/resources/defined.txt"
awk '/static final class/ { t = $5 } /int [A-Za-z_0-9]+=0x/ && t != "styleable" {
       sub(/.*int /, ""); sub(/;.*/, ""); split($0, a, "="); print t, a[1], a[2] }' \
  src/main/java/com/rd/qdjr/R.java > "$T/resources/r-ids.txt"
awk 'NR == FNR { have[$1 " " $2] = 1; next }
     have[$1 " " $2] { if ($1 == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", $2
                       printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3 }' \
  "$T/resources/defined.txt" "$T/resources/r-ids.txt" > "$T/resources/public.body"
# a style's dots are underscores in R: give public.xml the real name back
aapt dump resources "$T/resources/free.ap_" \
  | sed -n 's/.*spec resource 0x[0-9a-f]* [^:]*:style\/\([^:]*\):.*/\1/p' | sort -u > "$T/resources/styles.txt"
while read -r s; do
  u=${s//./_}
  [ "$u" != "$s" ] && sed -i "s/type=\"style\" name=\"$u\"/type=\"style\" name=\"$s\"/" "$T/resources/public.body"
done < "$T/resources/styles.txt"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  cat "$T/resources/public.body"; echo '</resources>'; } > "$T/public/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$T/public" -S src/main/res -S "$PTR" --auto-add-overlay \
  -I "$FW" -m -J "$T/generated-sources/r" --extra-packages com.handmark.pulltorefresh.library \
  -F "$T/resources/resources.ap_"
rm -f "$T/generated-sources/r/com/rd/qdjr/R.java"
